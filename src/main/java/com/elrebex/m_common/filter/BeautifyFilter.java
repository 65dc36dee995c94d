/*
 * Skin-smoothing GPU filter built on GPUImageFilter. A pass-through vertex shader forwards
 * positions and texture coordinates, and the fragment shader source comes from the
 * beautify_fragment raw resource. onInit looks up the singleStepOffset and params uniforms and
 * applies level 1. Every output size change refreshes the step offset, and setIntensityLevel swaps
 * the params vector.
 */
package com.elrebex.m_common.filter;

import android.content.Context;
import android.opengl.GLES20;

import com.elrebex.m_common.R;

/**
 * 美化滤镜（磨皮）
 */
public class BeautifyFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter {
    /**
     * Uniform handles that are only meaningful after onInit has run against the linked program.
     */
    private int singleStepOffsetLocation;
    private int paramsLocation;

    public BeautifyFilter(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderLoader.readRawShader(context, R.raw.beautify_fragment));
    }

    @Override
    public void onInit() {
        super.onInit();
        singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
        paramsLocation = GLES20.glGetUniformLocation(getProgram(), "params");
        // Must run after the lookups because setIntensityLevel writes to paramsLocation; each
        // re-init also resets the strength to level 1.
        setIntensityLevel(1);
    }

    private void setSingleStepOffset(float width, float height) {
        // Expresses two pixels in texture-coordinate units; for example, a 720x1280 output gives
        // about 0.00278 and 0.00156.
        float[] singleStepOffsetVector = new float[]{2.0f / width, 2.0f / height};
        setFloatVec2(singleStepOffsetLocation, singleStepOffsetVector);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setSingleStepOffset(width, height);
    }

    /**
     * @param level 范围1~5
     */
    public void setIntensityLevel(int level) {
        // Levels outside 1 to 5 match no case and leave the previously set params unchanged.
        switch (level) {
            case 1:
                final float[] param1 = new float[]{1.0f, 1.0f, 0.15f, 0.15f};
                setFloatVec4(paramsLocation, param1);
                break;

            case 2:
                final float[] param2 = new float[]{0.8f, 0.9f, 0.2f, 0.2f};
                setFloatVec4(paramsLocation, param2);
                break;

            case 3:
                final float[] param3 = new float[]{0.6f, 0.8f, 0.25f, 0.25f};
                setFloatVec4(paramsLocation, param3);
                break;

            case 4:
                final float[] param4 = new float[]{0.4f, 0.7f, 0.38f, 0.3f};
                setFloatVec4(paramsLocation, param4);
                break;

            case 5:
                final float[] param5 = new float[]{0.33f, 0.63f, 0.4f, 0.35f};
                setFloatVec4(paramsLocation, param5);
                break;
        }
    }
}
