/*
 * Stand-in for the GPU: GL20 and GL10 answered by a proxy. Shaders compile and programs link,
 * objects get fresh non-zero ids, queries answer zero or "", drawing does nothing.
 */
package gpu;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

public final class GLStandIn implements InvocationHandler {

	private final AtomicInteger ids = new AtomicInteger();

	public static GL20 gl20() {
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class }, new GLStandIn());
	}

	public static GL10 gl10() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, new GLStandIn());
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		Class<?> type = method.getReturnType();
		// Compile and link status always read 1, even for source that real OpenGL would reject.
		if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
			int pname = (Integer) args[1];
			((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
		} else if (name.startsWith("glGen") && args != null && args.length == 2 && args[1] instanceof IntBuffer) {
			IntBuffer buffer = (IntBuffer) args[1];
			for (int i = 0; i < (Integer) args[0]; i++) buffer.put(buffer.position() + i, ids.incrementAndGet());
		} else if (name.equals("glCheckFramebufferStatus")) {
			return GL20.GL_FRAMEBUFFER_COMPLETE;
		}
		if (type == int.class) {
			return name.startsWith("glCreate") || name.startsWith("glGen") ? ids.incrementAndGet() : 0;
		}
		if (type == String.class) return "";
		if (type == boolean.class) return false;
		if (type == float.class) return 0f;
		if (type == long.class) return 0L;
		return null;
	}
}
