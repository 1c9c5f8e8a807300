package com.brivovia.thumbnailmaker.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

// Keeps the first input's colour (the processed picture, or a flat tint colour) wherever the
// second input (the unprocessed picture) is covered, and takes the second input's alpha, so the
// result has the same transparent parts as the original. Colours are treated as premultiplied.
public class GPUImageAddBlendFilterV2 extends GPUImageTwoInputFilter {

    public static final String ADD_BLEND_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    // Un-premultiply the first input, then premultiply by the second input's alpha.\n"
            + "    lowp vec3 color = base.a > 0.0 ? base.rgb / base.a : vec3(0.0);\n"
            + "    gl_FragColor = vec4(color * overlay.a, overlay.a);\n"
            + "}\n";

    public GPUImageAddBlendFilterV2() {
        super(ADD_BLEND_FRAGMENT_SHADER);
    }
}
