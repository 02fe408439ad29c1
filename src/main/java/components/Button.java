package components;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JButton;

/**
 * A rounded button: a drop shadow in the shadow colour, the background colour on top, and a ring
 * in the hover colour while the mouse is over it.
 */
public class Button extends JButton {

	private static final long serialVersionUID = 1L;
	private Color hoverColor;
	private Color shadowColor;

	public Button(String text) {
		super(text);
		setContentAreaFilled(false);
		setFocusPainted(false);
	}

	public void setHoverColor(Color hoverColor) {
		this.hoverColor = hoverColor;
		repaint();
	}

	public void setShadowColor(Color shadowColor) {
		this.shadowColor = shadowColor;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int w = getWidth(), h = getHeight();
		if (isOpaque() && getParent() != null) {
			// Opaque: the corners outside the rounded shape take the parent's colour.
			g2.setColor(getParent().getBackground());
			g2.fillRect(0, 0, w, h);
		}
		if (shadowColor != null) {
			g2.setColor(shadowColor);
			g2.fillRoundRect(2, 2, w - 2, h - 2, 10, 10);
		}
		g2.setColor(getBackground());
		g2.fillRoundRect(0, 0, w - 2, h - 2, 10, 10);
		if (hoverColor != null && getModel().isRollover()) {
			g2.setColor(hoverColor);
			g2.drawRoundRect(3, 3, w - 8, h - 8, 8, 8);
		}
		g2.dispose();
		// Text and icon only: super.paintComponent would fill the whole rectangle when opaque.
		getUI().paint(g, this);
	}
}
