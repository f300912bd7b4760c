// Stand-in for AndEngine (stubs/andengine): vertex buffer manager passed to entities; holds nothing.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
