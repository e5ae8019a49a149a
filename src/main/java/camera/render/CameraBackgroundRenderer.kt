package camera.render

import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.util.Log

import com.google.ar.core.Coordinates2d
import com.google.ar.core.Frame

import java.nio.FloatBuffer

/**
 * CameraBackgroundRenderer draws the live GOOGLE ARCore camera feed
 * onto a full-screen quad. It also transforms the texture coordinates
 * to match the quad before drawing.
 */
class CameraBackgroundRenderer {

  // OpenGL variables
  var cameraTextureId = -1                  // OpenGL texture which holds camera frames
  /**
   * Draw skips while this is 0 or the texture id is -1, so both must be set before anything is
   * rendered.
   */
  var program: Int = 0                      // The compiled shader program
  var positionAttrib: Int = 0               // Handle to the shader's position attribute
  var texCoordAttrib: Int = 0               // Handle to the shader's texture coordinate attribute
  var textureUniform: Int = 0               // Handle to the shader's texture uniform

  // Vertex buffers - positions and texture coordinates of the quad's 4 corners
  lateinit var quadVertices: FloatBuffer
  lateinit var quadTexCoords: FloatBuffer

  // Temporary array to hold transformed texture coordinates
  val transformedTexCoords = FloatArray(8)

  companion object {

    // A quad that fills the whole screen
    val QUAD_VERTICES = floatArrayOf(
      -1f, -1f,  // bottom left
      1f, -1f,  // bottom right
      -1f,  1f,  // top left
      1f,  1f   // top right
    )

    fun compileShader(type: Int, source: String): Int {
      val shader = GLES20.glCreateShader(type)
      GLES20.glShaderSource(shader, source)
      GLES20.glCompileShader(shader)

      val status = IntArray(1)
      GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)

      // A status of 0 means compilation failed. The shader is deleted before the throw so the
      // handle is not left behind.
      if (status[0] == 0) {
        val log = GLES20.glGetShaderInfoLog(shader)
        Log.e("CameraBgRenderer", "Shader compile FAILED (type=$type): $log")
        GLES20.glDeleteShader(shader)
        throw RuntimeException("Shader compile failed: $log")
        return 0
      }

      return shader
    }


  }

  /**
   * This function is called every single frame.
   * It gets the latest frame from ARCore, transforms the texture coordinates
   * for the quad, and draws the camera image to the screen.
   */
  fun draw(frame: Frame) {
    // Step 1: Map the quad's device coordinates to camera texture coordinates.
    frame.transformCoordinates2d(
      Coordinates2d.OPENGL_NORMALIZED_DEVICE_COORDINATES, // what our quad expects
      quadVertices,
      Coordinates2d.TEXTURE_NORMALIZED,                   // what the texture expects
      FloatBuffer.wrap(transformedTexCoords)
    )

    // Step 2: Don't draw if ARCore hasn't captured any frame yet
    if (frame.timestamp == 0L) return

    // Step 3: Skip if shader program isn't ready
    if (program == 0 || cameraTextureId == -1) {
      Log.w("CameraBgRenderer", "skipping draw — GL program not ready")
      return
    }

    // Step 4: Copy new transformed texture coordinates into the buffer
    quadTexCoords.position(0)
    // Position is reset before the put so the eight floats overwrite from the start. The buffer
    // must hold at least eight floats, two for each corner.
    quadTexCoords.put(transformedTexCoords)
    // Rewound again because put advanced the position, and GL reads from the current position.
    quadTexCoords.position(0)

    // Step 5: Tell OpenGL how to render this quad:
    // - Always draw on top of everything (no depth check)
    // - Don't write to the depth buffer
    GLES20.glDisable(GLES20.GL_DEPTH_TEST)
    GLES20.glDepthMask(false)

    // Step 6: Bind the camera texture so GPU can read from it
    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTextureId)

    // Step 7: Use our shader program
    GLES20.glUseProgram(program)
    // The sampler reads texture unit 0, which is whichever unit was active when the texture was
    // bound.
    GLES20.glUniform1i(textureUniform, 0)

    // Step 8: Send vertex positions and texture coordinates to the shader
    GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, quadVertices)
    // Stride 0 means the two floats per vertex are tightly packed. The corner order of
    // QUAD_VERTICES fits a triangle strip.
    GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, quadTexCoords)
    // Enable them so the shader can use them
    GLES20.glEnableVertexAttribArray(positionAttrib)
    GLES20.glEnableVertexAttribArray(texCoordAttrib)

    // Step 9: Draw 2 triangles = full screen quad
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

    // Step 10: Clean up - turn off the vertex states we used
    GLES20.glDisableVertexAttribArray(positionAttrib)
    GLES20.glDisableVertexAttribArray(texCoordAttrib)

    // Step 11: Restore normal depth test behavior
    GLES20.glDepthMask(true)
    // Depth writes and testing are restored so later draws in the same frame are depth-tested
    // again.
    GLES20.glEnable(GLES20.GL_DEPTH_TEST)
  }

}
