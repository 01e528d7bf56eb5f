/*
 * Process-wide crash logger. Once init registers the singleton as the default uncaught-exception
 * handler, an uncaught throwable on a thread with no handler of its own produces a text report:
 * time, package name and version, static Build fields and stack trace. The report is appended to
 * androidLog.txt under StoragePaths.logPath, and then the process is killed. init must run before
 * any crash, since the handler reads the stored context.
 */
package com.jalromex.android.tv.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
    
    private Context context;
    
    private static CrashReporter instance;
    
    private CrashReporter() {
        
    }
    
    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized CrashReporter getInstance() {
        if (instance == null) {
            instance = new CrashReporter();
        }
        
        return instance;
    }
    
    public final void init(Context ctx) {
        context = ctx;
        // Applies to every thread that has no uncaught-exception handler of its own.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        StringBuilder report = new StringBuilder();
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            report.append("************************************\n");
            report.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\n");
            report.append("App Name = " + packageInfo.packageName + "\n");
            report.append("App Version = " + packageInfo.versionName + "\n");

            // get the Build information of the device
            report.append("\nHardware Infomation:\n");
            // Reflection over android.os.Build lists the device fields without naming each one. A
            // failure here, such as an access error, falls to the outer catch, which drops the
            // whole report but still kills the process.
            Field[] fields = Build.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                // The device data are Build's static fields; an instance field (as a host's instrumentation adds) has none.
                if (!Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                report.append(field.getName() + " = ");
                // A null static value leaves the line as just "NAME = ".
                if ((field != null) && (field.get(null) != null)) {
                    report.append(field.get(null).toString());
                }
                report.append("\n");
            }
            
            report.append("\nError Infomation:\n");
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            report.append(writer.toString());
            report.append("******************end***************\n");

            try {
                File logFile = new File(StoragePaths.logPath);
                if ((!logFile.exists()) || (!logFile.isDirectory())) {
                    logFile.mkdirs();
                }
                logFile = new File(logFile, "androidLog.txt");
                // Size cap: a file over 1024 bytes is deleted and recreated before appending. For
                // example, a 1500-byte log is emptied and then holds only this report, while an
                // 800-byte one gets the report appended.
                if (!logFile.exists()) {
                    logFile.createNewFile();
                } else if (logFile.length() > 1024) {
                    logFile.delete();
                    logFile.createNewFile();
                }
                // true opens the file in append mode.
                FileWriter fileWriter = new FileWriter(logFile, true);
                PrintWriter logWriter = new PrintWriter(fileWriter);
                logWriter.print(report.toString());
                logWriter.close();
                fileWriter.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not logging succeeded, ending the app instead of returning to the
        // crashed thread.
        Process.killProcess(Process.myPid());
    }

}
