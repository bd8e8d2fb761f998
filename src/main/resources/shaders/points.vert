// Point clouds: each point in its own colour, sized by the point attributes; the uniforms come from PointCloudGroup.
#version 120
uniform float pointSize;
uniform float scale;
uniform float offsetY;
uniform float offsetZ;
uniform float renderMode;
uniform int colorMode;
uniform ivec2 viewport;
varying vec4 color;

void main() {
    vec4 position = gl_Vertex + vec4(0.0, offsetY, offsetZ, 0.0);
    gl_Position = gl_ModelViewProjectionMatrix * position;
    gl_PointSize = pointSize * max(scale, 1.0);
    color = (colorMode == 0 && renderMode < 0.5) ? gl_Color : vec4(gl_Color.rgb, 1.0);
}
