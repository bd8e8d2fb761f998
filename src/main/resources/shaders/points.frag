// Point clouds: the point's colour, faded by the opacity and alpha, brighter when highlighted; hidden when not visible.
#version 120
uniform float enabled;
uniform float visible;
uniform float highlighted;
uniform float opacity;
uniform float alpha;
uniform float brightness;
uniform float contrast;
uniform float hasReference;
uniform vec4 referencePointWorld;
uniform int pickable;
varying vec4 color;

void main() {
    if (visible < 0.5 && enabled < 0.5)
        discard;
    vec3 rgb = (color.rgb - 0.5) * contrast + 0.5;
    rgb = rgb * brightness + highlighted * 0.3;
    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), opacity * max(alpha, 0.0) + (1.0 - max(alpha, 0.0)) * opacity);
}
