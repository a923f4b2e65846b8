/*
 * Reads a text file from the app's assets into one string, appending each line with no separator,
 * so line breaks are lost but single-line content such as JSON survives intact. If opening or
 * reading fails, the stack trace is printed and whatever was read so far is returned, possibly an
 * empty string.
 */
package irc.cn.com.irchospital.home.address;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetJsonDataUtil {
    /**
     * 读取assets下的文本文件，各行直接拼接（不保留换行）。
     * @param context
     * @param fileName
     * @return
     */
        public static String getJson(Context context, String fileName) {
            StringBuilder stringBuilder = new StringBuilder();

            AssetManager assetManager = context.getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return stringBuilder.toString();
        }
    }
