// Stand-in for ARouter's launcher (arouter-api finds its routes in classes generated into the app's
// dex files, so in a host JVM it has none): the routes come from the @Route annotations of the
// activities in the app's manifest. @Route is kept in class files only (CLASS retention), so each
// activity's class file is read for the annotation's path. As with ARouter, the application calls
// init before any navigation; a path with no route is logged and nothing starts.
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class ARouter {

    private static final String ROUTE = "Lcom/alibaba/android/arouter/facade/annotation/Route;";
    private static final ARouter INSTANCE = new ARouter();
    private static Context context;
    private Map<String, String> routes;

    private ARouter() {
    }

    /**
     * Only keeps the application. ARouter's init loads its route tables right away, but here
     * nothing is read until the first navigation builds the map. Init must still come first, or
     * the context is null.
     */
    public static void init(Application application) {
        context = application;
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    /** No class of the app has @Autowired fields, so there is nothing to inject. */
    public void inject(Object thiz) {
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    public void navigation(String path, Bundle extras) {
        String activity = routes().get(path);
        if (activity == null) {
            Log.w("ARouter", "There is no route match the path [" + path + "]");
            return;
        }
        context.startActivity(new Intent().setClassName(context, activity).putExtras(extras)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private synchronized Map<String, String> routes() {
        if (routes == null) {
            routes = new HashMap<>();
            try {
                // Only activities listed in the manifest get routes here. ARouter's generated
                // tables also hold routes to fragments and provider services, which this map never
                // has.
                ActivityInfo[] activities = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
                for (ActivityInfo activity : activities == null ? new ActivityInfo[0] : activities) {
                    String path = routePath(activity.name);
                    if (path != null) {
                        routes.put(path, activity.name);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("ARouter", "no package info", e);
            }
        }
        return routes;
    }

    /** The path of the class's @Route, read from its class file, or null. */
    private static String routePath(String className) {
        InputStream in = context.getClassLoader().getResourceAsStream(className.replace('.', '/') + ".class");
        if (in == null) {
            return null;
        }
        try {
            DataInputStream data = new DataInputStream(new BufferedInputStream(in));
            data.skipBytes(8);
            String[] utf8 = new String[data.readUnsignedShort()];
            for (int i = 1; i < utf8.length; i++) {
                int tag = data.readUnsignedByte();
                if (tag == 1) {
                    utf8[i] = data.readUTF();
                } else if (tag == 5 || tag == 6) {
                    data.skipBytes(8);
                    i++;
                } else {
                    data.skipBytes(tag == 7 || tag == 8 || tag == 16 || tag == 19 || tag == 20 ? 2 : tag == 15 ? 3 : 4);
                }
            }
            data.skipBytes(6);
            data.skipBytes(2 * data.readUnsignedShort());
            for (int part = 0; part < 2; part++) {
                for (int n = data.readUnsignedShort(); n > 0; n--) {
                    data.skipBytes(6);
                    for (int a = data.readUnsignedShort(); a > 0; a--) {
                        data.skipBytes(2);
                        data.skipBytes(data.readInt());
                    }
                }
            }
            for (int n = data.readUnsignedShort(); n > 0; n--) {
                String name = utf8[data.readUnsignedShort()];
                int length = data.readInt();
                if (!"RuntimeInvisibleAnnotations".equals(name)) {
                    data.skipBytes(length);
                    continue;
                }
                for (int a = data.readUnsignedShort(); a > 0; a--) {
                    boolean route = ROUTE.equals(utf8[data.readUnsignedShort()]);
                    for (int p = data.readUnsignedShort(); p > 0; p--) {
                        String element = utf8[data.readUnsignedShort()];
                        if (route && "path".equals(element)) {
                            data.skipBytes(1);
                            return utf8[data.readUnsignedShort()];
                        }
                        skipElementValue(data);
                    }
                }
            }
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void skipElementValue(DataInputStream data) throws IOException {
        int tag = data.readUnsignedByte();
        if (tag == 'e') {
            data.skipBytes(4);
        } else if (tag == '@') {
            data.skipBytes(2);
            for (int p = data.readUnsignedShort(); p > 0; p--) {
                data.skipBytes(2);
                skipElementValue(data);
            }
        } else if (tag == '[') {
            for (int n = data.readUnsignedShort(); n > 0; n--) {
                skipElementValue(data);
            }
        } else {
            data.skipBytes(2);
        }
    }
}
