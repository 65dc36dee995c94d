package com.elrebex.m_common.filter;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads GLSL shader source kept as a raw resource.
 */
public class ShaderLoader {

    /** The whole text of the raw resource, or null when it cannot be read. */
    public static String readRawShader(Context context, int resId) {
        InputStream in = context.getResources().openRawResource(resId);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder source = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                source.append(line).append('\n');
            }
            return source.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
