/*
 * Opens files from the app's assets through the context's AssetManager and returns either the
 * stream or its whole text. Open failures are logged, giving null from readStream and an empty
 * string from readString.
 */
package com.tencent.qrobotmini.model.support.asset;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ReadAssetFile implements IReadAssetFile {

    private Context mContext;

    public ReadAssetFile(Context context) {
        mContext = context;
    }

    @Override
    public String readString(String fileName) {
        return getAssetAsString(getAssetAsInputStream(fileName));
    }

    @Override
    public InputStream readStream(String fileName) {
        return getAssetAsInputStream(fileName);
    }

    /**
     * An IOException, as when the file is missing, is printed and swallowed, leaving null; a
     * returned stream is the caller's to close.
     */
    private InputStream getAssetAsInputStream(String fileName) {
        InputStream is = null;
        try {
            Resources res = mContext.getResources();
            AssetManager assetManager = res.getAssets();
            is = assetManager.open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * InputStream to String
     *
     * @param in InputStream
     *
     * @return String
     */
    private synchronized String getAssetAsString(InputStream in) {
        // Decodes with the platform default charset and appends '\n' after every line, so a file
        // "a\r\nb" yields "a\nb\n" whether or not it ended with a newline; a read error gives "".
        // A non-null stream is closed in the finally block, even on error.
        if (in == null) {
            return "";
        }
        InputStream is = null;
        String str;
        BufferedReader reader = null;
        try {
            is = in;
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine strips line terminators, so a '\n' is re-added after each line.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            str = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            str = "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return str;
    }
}
