// A band of a panorama's sphere: its tile's picture (texture unit 2), faded in by its opacity.
// The band's geometry uniforms (tilt, offset, scaleX, origin, pitch, yaw, ringBandParam00..04) and the layer toggles
// are set by the tile but not used in this plain form; debug tints the band by its grid colour.
#version 120
uniform sampler2D texture2;
uniform float opacity;
uniform float debug;
uniform float tilt;
uniform float offset;
uniform float scaleX;
uniform ivec2 origin;
uniform float pitch;
uniform float yaw;
uniform float ringBandParam00;
uniform float ringBandParam01;
uniform float ringBandParam02;
uniform float ringBandParam03;
uniform float ringBandParam04;
uniform float showMaskZ;
uniform float showPatchColorZ;
uniform float showPatchDepthZ;
varying vec2 uv;
varying vec3 color;

void main() {
    vec4 texel = texture2D(texture2, uv);
    vec3 rgb = mix(texel.rgb, color, 0.5 * clamp(debug, 0.0, 1.0));
    gl_FragColor = vec4(rgb, opacity);
}
