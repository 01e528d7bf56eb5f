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
    
    public static synchronized CrashReporter getInstance() {
        if (instance == null) {
            instance = new CrashReporter();
        }
        
        return instance;
    }
    
    public final void init(Context ctx) {
        context = ctx;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        StringBuilder localStringBuilder = new StringBuilder();
        PackageManager localPackageManager = context.getPackageManager();
        try {
            PackageInfo localPackageInfo = localPackageManager.getPackageInfo(context.getPackageName(), 0);
            localStringBuilder.append("************************************\n");
            localStringBuilder.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\n");
            localStringBuilder.append("App Name = " + localPackageInfo.packageName + "\n");
            localStringBuilder.append("App Version = " + localPackageInfo.versionName + "\n");

            // get the Build information of the device
            localStringBuilder.append("\nHardware Infomation:\n");
            Field[] fields = Build.class.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                // The device data are Build's static fields; an instance field (as a host's instrumentation adds) has none.
                if (!Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                String name = field.getName();
                localStringBuilder.append(name + " = ");
                if ((field != null) && (field.get(null) != null)) {
                    localStringBuilder.append(field.get(null).toString());
                }
                localStringBuilder.append("\n");
            }
            
            localStringBuilder.append("\nError Infomation:\n");
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            String result = writer.toString();
            localStringBuilder.append(result);
            localStringBuilder.append("******************end***************\n");

            try {
                File localFile = null;
                String logPath = StoragePaths.logPath;
                localFile = new File(logPath);
                if ((!localFile.exists()) || (!localFile.isDirectory())) {
                    localFile.mkdirs();
                }
                localFile = new File(localFile, "androidLog.txt");
                if (!localFile.exists()) {
                    localFile.createNewFile();
                } else if (localFile.length() > 1024) {
                    localFile.delete();
                    localFile.createNewFile();
                }
                FileWriter localFileWriter = new FileWriter(localFile, true);
                PrintWriter writer1 = new PrintWriter(localFileWriter);
                writer1.print(localStringBuilder.toString());
                writer1.close();
                localFileWriter.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Process.killProcess(Process.myPid());
    }

}
