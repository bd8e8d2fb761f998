// A band of a panorama's sphere: the position passes, texture set 1 (the place in the band, given to texture unit 2) goes to the tile's picture, the colour marks the band in debug mode.
#version 120
varying vec2 uv;
varying vec3 color;

void main() {
    gl_Position = gl_ModelViewProjectionMatrix * gl_Vertex;
    uv = gl_MultiTexCoord2.st;
    color = gl_Color.rgb;
}
