// Skin smoothing for BeautifyFilter: a bilateral blur (near colours weigh more, so edges stay
// sharp), mixed back with the original and lightly brightened.
// singleStepOffset: neighbour step in texture units. params (by intensity level 1..5):
//   x share of the original kept, y edge sensitivity (lower smooths across more),
//   z brightening, w saturation boost.
precision highp float;

varying highp vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform highp vec2 singleStepOffset;
uniform mediump vec4 params;

void main()
{
    vec4 original = texture2D(inputImageTexture, textureCoordinate);
    float sigma = 0.1 / max(params.y, 0.01);
    vec3 sum = vec3(0.0);
    float total = 0.0;
    for (int i = -2; i <= 2; i++) {
        for (int j = -2; j <= 2; j++) {
            vec2 offset = vec2(float(i), float(j));
            vec3 neighbour = texture2D(inputImageTexture, textureCoordinate + offset * singleStepOffset).rgb;
            vec3 diff = neighbour - original.rgb;
            float weight = exp(-dot(offset, offset) / 8.0 - dot(diff, diff) / (2.0 * sigma * sigma));
            sum += neighbour * weight;
            total += weight;
        }
    }
    vec3 smoothed = sum / total;
    vec3 color = mix(smoothed, original.rgb, params.x * 0.5);
    color = mix(color, sqrt(color), params.z);
    float luminance = dot(color, vec3(0.299, 0.587, 0.114));
    color = mix(vec3(luminance), color, 1.0 + params.w * 0.5);
    gl_FragColor = vec4(clamp(color, 0.0, 1.0), original.a);
}
