package com.calvanex.api.a;

import java.util.Timer;

/**
 *<p>
 *<i>ICO</i>映射中间表项
 *</p>
 **/
public final class BindingRecord
{
	/**
	 * 键码
	 **/
   public int			keyCode;
	/**
	 * 对应的按键动作
	 **/
   public int			keyAction;
	/**
	 * 摇杆轴类型
	 **/
   public int			axisType;
	/**
	 * 最小值
	 **/
   public float			threshold;
	/**
	 * 最大值
	 **/
   public float			maxValue;
	/**
	 * 按住延迟后输出
	 **/
   public int			holdDelay;
   
   /**
    * 输出“压下”状态的否
    **/
   public boolean		pressed;

	/**
	 * 优先级，小编号为高
	 **/
   public int			priority;
   /**
    * 下一个执行延时
    **/
   public int			repeatDelay;
   /**
    * 按下时间
    **/
   public long			pressTime;
   /**
    * Per-record timer; a new one replaces any running one, and reset cancels it.
    */
   public Timer			holdTimer;
}
