package dornerix.uno.cards.host;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import dornerix.uno.cards.AndroidLauncher;
import dornerix.uno.cards.screens.BaseScreen;

/**
 * The part of an Android device that Robolectric lacks: it never gives libGDX a GL surface, so the
 * game AndroidLauncher made is run here on libGDX's headless loop, frame by frame on this thread,
 * with a GL stand-in, an 800x480 screen and an input that keeps its processor.
 */
public class Host {
    public final ActivityController<AndroidLauncher> activity;
    public final AndroidLauncher launcher;
    private static HeadlessApplication app;
    private static MockGraphics graphics;
    private static GL20 gl;
    /** Each device has its own input, which keeps the processor its screens set. */
    private final MockInput input = new MockInput() {
        InputProcessor processor;
        @Override public void setInputProcessor(InputProcessor p) { processor = p; }
        @Override public InputProcessor getInputProcessor() { return processor; }
    };

    /** Builds the activity through create, start and resume, as Android does. */
    public Host() {
        activity = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = activity.get();
    }

    /** Installs the headless loop; the activities' lifecycle puts libGDX's Android statics back. */
    public static void install() {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = -1;
        config.preferencesDirectory = System.getProperty("java.io.tmpdir") + "/uno-prefs-" + System.nanoTime() + "/";
        app = new HeadlessApplication(new ApplicationAdapter() {}, config);
        graphics = new MockGraphics() {
            @Override public int getWidth() { return 800; }
            @Override public int getHeight() { return 480; }
            @Override public int getBackBufferWidth() { return 800; }
            @Override public int getBackBufferHeight() { return 480; }
            @Override public float getDeltaTime() { return 1 / 60f; }
        };
        gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("glCreateShader") || name.equals("glCreateProgram")) return 1;
            if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                    && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS))
                ((IntBuffer) args[2]).put(0, 1);
            Class<?> type = method.getReturnType();
            if (type == int.class) return 0;
            if (type == boolean.class) return false;
            if (type == float.class) return 0f;
            return null;
        });
    }

    /** Puts the headless statics back, with this device's input. */
    public void reinstall() {
        Gdx.app = app;
        Gdx.files = app.getFiles();
        Gdx.audio = app.getAudio();
        Gdx.net = app.getNet();
        Gdx.graphics = graphics;
        Gdx.input = input;
        Gdx.gl = gl;
        Gdx.gl20 = gl;
    }

    /** One device, started and loaded through to its first screen. */
    public static Host start() {
        Host host = new Host();
        install();
        host.load();
        return host;
    }

    public void load() {
        reinstall();
        launcher.game.create();
        frameUntil(() -> launcher.game.getScreen() != null, 10000);
    }

    /** What libGDX's loop does each frame: posted runnables first, then render. */
    public void frame() {
        reinstall();
        app.executeRunnables();
        launcher.game.render();
    }

    public boolean frameUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            frame();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    /** The actors of a type on the current screen's stage, dialogs included. */
    public <T extends Actor> List<T> find(Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(((BaseScreen) launcher.game.getScreen()).stage.getRoot(), type, found);
        return found;
    }

    private static <T extends Actor> void collect(Actor actor, Class<T> type, List<T> found) {
        if (type.isInstance(actor)) found.add(type.cast(actor));
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren())
                collect(child, type, found);
    }

    /** A finger down and up at world point (x, y), y counted from the bottom. */
    public void tap(float x, float y) {
        InputProcessor processor = input.getInputProcessor();
        processor.touchDown((int) x, (int) (480 - y), 0, 0);
        processor.touchUp((int) x, (int) (480 - y), 0, 0);
    }
}
