/*
 * Adapter that turns a pager item's game list into rows with an icon, title, download count, star
 * score and status badge. Rows reuse their child views through a PagerItemHolder stored as the
 * view tag. The status labels are read from resources once, in the constructor. Outside manage
 * mode the badge is always hidden; in manage mode it shows the installed, uninstalled,
 * downloading, waiting or paused label.
 */
package com.jalromex.android.tv.view;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalromex.sdk.download.task.DownloadTask;
import com.jalromex.android.tv.R;
import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.utils.GameInstallUtil;

import java.util.List;

final class CatagoryItemAdapter extends BaseAdapter {
    private List items;
    private String installedText;
    private int pageNumber;
    private String pausedText;
    final CatagoryPagerItem pagerItem;
    private String uninstalledText;
    private String downloadingText;
    private String waitingText;

    /**
     * The list is stored as given rather than copied, so later changes to it appear after the next
     * notify.
     */
    CatagoryItemAdapter(CatagoryPagerItem pagerItem, List list, int pageNumber) {
        super();
        this.pagerItem = pagerItem;
        items = list;//此处list应为gamelist,里面包含的就是对应的上架游戏对象GameInfo
        this.pageNumber = pageNumber;
        installedText = pagerItem.getResources().getString(R.string.list_installed);
        uninstalledText = pagerItem.getResources().getString(R.string.list_uninstalle);
        downloadingText = pagerItem.getResources().getString(R.string.list_downloading);
        waitingText = pagerItem.getResources().getString(R.string.list_waiting);
        pausedText = pagerItem.getResources().getString(R.string.list_pause);
    }

    /**
     * Replaces the list without notifying, so the caller must trigger the redraw.
     */
    public final void setItems(List list) {
        items = list;
    }

    public final int getCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return items != null ? items.size() : 0;
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Row ids are positions, so they change when items shift.
     */
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PagerItemHolder holder;
        // A new row inflates the layout and caches its child views in the holder; a recycled row
        // reads the holder back from its tag.
        if (convertView == null) {
            holder = new PagerItemHolder(this);
            convertView = CatagoryPagerItem.inflate(pagerItem.context, R.layout.catagory_list_item, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.list_item_img);
            holder.titleView = (TextView) convertView.findViewById(R.id.list_item_name);
            holder.downloadCountView = (TextView) convertView.findViewById(R.id.list_item_downnum);
            holder.scoreView = (StarLayout) convertView.findViewById(R.id.list_item_score);
            holder.statusView = (TextView) convertView.findViewById(R.id.list_item_status);
            convertView.setTag(holder);
        } else {
            holder = (PagerItemHolder) convertView.getTag();
        }
        GameInfo game = (GameInfo) items.get(position);
        
        pagerItem.imageLoader.displayImage(game.iconUrl, holder.iconView, pagerItem.iconOptions);
        String title;
        // Example: with localized false and englishName "Sky Run", the title is "Sky Run"; an
        // empty englishName falls back to gameName.
        if (pagerItem.localized || TextUtils.isEmpty(game.englishName)) {//本地化或英文名为空
            title = game.gameName; //中文名字
        } else {
            title = game.englishName; //英文名字
        }
        holder.titleView.setText(title);
        
        if (TextUtils.isEmpty(game.downloadCount)) {
            // The default is written back into the game object, so other readers of it also see
            // "0".
            game.downloadCount = "0";
        }
        holder.downloadCountView.setText(Html.fromHtml(CatagoryPagerItem.buildInfoHtml("下载：", game.downloadCount)));
        // An empty score shows no stars.
        holder.scoreView.setScore(TextUtils.isEmpty(game.level) ? 0 : Float.valueOf(game.level).floatValue());
        
        boolean installed = GameInstallUtil.isGameInstalled(pagerItem.context, game);//判断apk包持有者是否已经安装
        boolean apkValid = GameInstallUtil.isGameApkValid(pagerItem.context, game);//判断apk是否完整可用
        // 复用的视图可能曾被隐藏
        holder.statusView.setVisibility(View.VISIBLE);
        // Outside manage mode this branch is always taken and every inner test fails, so the badge
        // ends up hidden. In manage mode, an installed game skips to the green installed label.
        if (!installed || !pagerItem.manageMode) {
            if (apkValid && pagerItem.manageMode) {//安装包下载完成且可用时
                holder.statusView.setBackgroundColor(Color.parseColor("#db2428"));
                holder.statusView.setText(uninstalledText);
            } else if (CatagoryPagerItem.isInDownloadList(game) && pagerItem.manageMode) {
                DownloadTask task = (DownloadTask) JalroMexApplication.downloadTasks.get(game.gameId);
                // State 4 shows the downloading label; a listed task in any other state shows the
                // waiting label.
                if (task.getState() == 4) {
                    holder.statusView.setBackgroundColor(Color.parseColor("#db2428"));
                    holder.statusView.setText(downloadingText);
                } else if (pagerItem.manageMode) {
                    holder.statusView.setBackgroundColor(Color.parseColor("#db2428"));
                    holder.statusView.setText(waitingText);
                }
            } else if (CatagoryPagerItem.isInPausedList(game) && pagerItem.manageMode) {
                holder.statusView.setBackgroundColor(Color.parseColor("#db2428"));
                holder.statusView.setText(pausedText);
            } else {
                holder.statusView.setText("");
                holder.statusView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.statusView.setBackgroundColor(Color.parseColor("#2f8c3e"));
            holder.statusView.setText(installedText);
        }
        return convertView;
    }
}
