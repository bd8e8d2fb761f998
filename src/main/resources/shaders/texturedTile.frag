// A textured tile of a panorama, faded in by its opacity; the parameters 0..3 crop the texture (left, top, right, bottom), 4 scales its brightness.
#version 120
uniform sampler2D texture0;
uniform float opacity;
uniform float shaderParam00;
uniform float shaderParam01;
uniform float shaderParam02;
uniform float shaderParam03;
uniform float shaderParam04;
varying vec2 uv;

void main() {
    vec2 size = vec2(shaderParam02 - shaderParam00, shaderParam03 - shaderParam01);
    vec2 at = (size.x > 0.0 && size.y > 0.0) ? vec2(shaderParam00, shaderParam01) + uv * size : uv;
    vec4 texel = texture2D(texture0, at);
    float gain = shaderParam04 > 0.0 ? shaderParam04 : 1.0;
    gl_FragColor = vec4(texel.rgb * gain, texel.a * opacity);
}
