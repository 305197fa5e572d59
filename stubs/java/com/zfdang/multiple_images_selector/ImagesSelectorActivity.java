// Plain stand-in for the multiple-images-selector gallery (not served): instead of a picking screen it
// returns the pictures already in the device's Pictures folder, newest first, up to the number asked,
// and finishes at once.
package com.zfdang.multiple_images_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class ImagesSelectorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int max = getIntent().getIntExtra("selector_max_image_number", 9);
        // 小于这个字节数的图片(主要是图标)不算
        int minSize = getIntent().getIntExtra("selector_min_image_size", 100000);
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        ArrayList<String> results = new ArrayList<String>();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                if (results.size() < max && isPicture(file) && file.length() >= minSize) {
                    results.add(file.getAbsolutePath());
                }
            }
        }
        if (results.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("selector_results", results));
        }
        finish();
    }

    private static boolean isPicture(File file) {
        String name = file.getName().toLowerCase();
        return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                || name.endsWith(".webp") || name.endsWith(".gif") || name.endsWith(".bmp"));
    }
}
