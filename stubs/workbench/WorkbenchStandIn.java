/*
 * Stand-in for the Eclipse workbench, which hosts the plug-in's view; it is not the workbench.
 * It does only the workbench's part in starting the view: a Shell with the view's area,
 * EclipsePluginTetris_View.createPartControl on it, the layout of that area, and the SWT event
 * loop. Closing the window ends the program through the frame's WM_CLOSE.
 */
package workbench;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import eclipse_plugin.views.EclipsePluginTetris_View;

public class WorkbenchStandIn {

	/**
	 * Opens a shell whose client area is 250 x 500 with the view in it.
	 */
	public static Shell openView(Display display, EclipsePluginTetris_View view) {
		Shell shell = new Shell(display);
		shell.setText("Simris Tetple");
		shell.setLayout(new FillLayout());
		// The frame sizes its back buffer from the shell when createPartControl runs.
		Rectangle trim = shell.computeTrim(0, 0, 250, 500);
		shell.setSize(trim.width, trim.height);

		view.createPartControl(new Composite(shell, SWT.NONE));
		shell.layout();
		shell.open();
		return shell;
	}

	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = openView(display, new EclipsePluginTetris_View());
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}
}
