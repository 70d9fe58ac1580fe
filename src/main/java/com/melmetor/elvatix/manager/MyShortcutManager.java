/*
 * Registers one dynamic launcher shortcut that opens DebuggingActivity with a VIEW action. The
 * shortcut is built and published on a new background thread, so init returns before registration
 * is done. For the same reason the outer catch only covers starting that thread; an exception
 * thrown while building or publishing the shortcut escapes on the worker thread and is not logged
 * here.
 */
package com.melmetor.elvatix.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.melmetor.elvatix.ui.activity.DebuggingActivity;
import com.melmetor.elvatix.utils.Logs;
import com.melmetor.elvatix.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

public class MyShortcutManager {

    public void init(Context context) {
        try {
            // ShortcutManager and ShortcutInfo exist only from API 25 (N_MR1), so on older devices
            // init does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<ShortcutInfo> shortcutList = new ArrayList<>();

                        Intent intent = new Intent(context, DebuggingActivity.class);
                        intent.setAction(Intent.ACTION_VIEW);
                        // The id is fixed, so repeated init calls keep a single shortcut under the
                        // same id rather than adding new ones.
                        ShortcutInfo shortcutInfo= new ShortcutInfo.
                                Builder(context, "jjy_dynamic_shortcut_" + 0).
                                setShortLabel("诊断工具").
                                setLongLabel("执行诊断工具").
                                setIcon(Icon.createWithResource(context, ResourcesUtils.drawable(context, "merge_authentication_ok"))).
                                setIntent(intent).
                                build();

                        shortcutList.add(shortcutInfo);

                        ShortcutManager manager=context.getSystemService(ShortcutManager.class);
                        // setDynamicShortcuts replaces the app's whole dynamic shortcut set with
                        // this one-element list.
                        manager.setDynamicShortcuts(shortcutList);
                    }
                }).start();
            }
        } catch (Exception e) {
            Logs.e("错误2");
            e.printStackTrace();
        }
    }
}
