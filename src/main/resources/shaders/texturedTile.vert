// A textured tile of a panorama: its texture coordinates pass through.
#version 120
varying vec2 uv;

void main() {
    gl_Position = gl_ModelViewProjectionMatrix * gl_Vertex;
    uv = gl_MultiTexCoord0.st;
}
