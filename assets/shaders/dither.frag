#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;

void main() {
    vec4 color = v_color * texture2D(u_texture, v_texCoords);
    // 2x2 ordered dither (thresholds 0, 2, 3, 1 over 4), centred on zero, of one 8-bit step:
    // it breaks up the bands of smooth gradients.
    vec2 cell = mod(floor(gl_FragCoord.xy), 2.0);
    float threshold = mod(cell.x * 2.0 + cell.y * 3.0, 4.0) / 4.0 - 0.375;
    color.rgb += threshold / 255.0;
    gl_FragColor = color;
}
