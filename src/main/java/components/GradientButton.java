/*
 * Paints a rounded button itself: paintComponent fills a top-to-bottom gradient between the two
 * colours and then lets JButton draw the text and icon over it. Each colour setter repaints, so a
 * change shows at once.
 */
package components;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JButton;

/**
 * A rounded button filled with a top-to-bottom gradient from colour 1 to colour 2, text on top.
 */
public class GradientButton extends JButton {

	private static final long serialVersionUID = 1L;
	private Color gradientColor1 = Color.WHITE;
	private Color gradientColor2 = Color.WHITE;

	public GradientButton(String text) {
		super(text);
		setContentAreaFilled(false);
		// With no content fill and not opaque, the corners outside the rounded shape show the
		// parent, and super.paintComponent adds no rectangle over the gradient.
		setOpaque(false);
	}

	public void setGradientColor1(Color gradientColor1) {
		this.gradientColor1 = gradientColor1;
		repaint();
	}

	public void setGradientColor2(Color gradientColor2) {
		this.gradientColor2 = gradientColor2;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setPaint(new GradientPaint(0, 0, gradientColor1, 0, getHeight(), gradientColor2));
		g2.fillRoundRect(0, 0, getWidth(), getHeight(), 12, 12);
		g2.dispose();
		super.paintComponent(g);
	}
}
