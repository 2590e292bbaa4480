package com.intellij.openapi.graph.builder.renderer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import javax.swing.JPanel;

/** A panel filled from top to bottom with a gradient from its fill colour to the gradient colour. */
public class GradientFilledPanel extends JPanel {
  private final Color fillColor;
  private Color gradientColor;

  public GradientFilledPanel(Color fillColor) {
    this.fillColor = fillColor;
    gradientColor = fillColor;
  }

  public void setGradientColor(Color gradientColor) {
    this.gradientColor = gradientColor;
  }

  protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D)g;
    g2.setPaint(new GradientPaint(0, 0, fillColor, 0, getHeight(), gradientColor));
    g2.fillRect(0, 0, getWidth(), getHeight());
  }
}
