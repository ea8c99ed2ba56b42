/*
 * Stand-in for an applet viewer: browsers no longer run applets and Java 17 ships no
 * appletviewer, so this does the host's part and no more.
 */
package appletviewer;

import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class AppletViewer {
    private AppletViewer() {
    }

    /** args: the applet's class name, its width and height. */
    public static void main(String[] args) throws ReflectiveOperationException {
        open(args[0], Integer.parseInt(args[1]), Integer.parseInt(args[2]));
    }

    /** Calls init() and start(), as a host does before it shows the applet, then shows it in a frame. */
    public static Applet open(String className, int width, int height) throws ReflectiveOperationException {
        final Applet applet = (Applet) Class.forName(className).getDeclaredConstructor().newInstance();
        final Frame frame = new Frame(className);
        applet.setPreferredSize(new Dimension(width, height));
        frame.add(applet);
        frame.pack();
        applet.init();
        applet.start();
        frame.validate();
        frame.setVisible(true);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        return applet;
    }
}
