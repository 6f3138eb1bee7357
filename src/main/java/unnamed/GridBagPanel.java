/*
 * A JPanel with a GridBagLayout that tracks a cursor cell in gridX and gridY and reuses one
 * GridBagConstraints object. Each add method moves or sets the cursor, then prepareConstraints
 * copies the cursor, spans and weights into the shared object before the component is added.
 * GridBagLayout stores its own copy, so the inset, anchor, fill and weight setters affect only
 * components added afterwards.
 */
package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class GridBagPanel extends JPanel
{
  public GridBagConstraints constraints;
  public double weightX = 1.0d;
  public double weightY = 1.0d;

  public int gridX = 0;
  public int gridY = 0;
  // 0: add advances horizontally, otherwise vertically
  public int layoutMode = 0;

  public GridBagPanel()
  {
    constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.BOTH;
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.insets = new Insets(0, 0, 0, 0);

    setLayout(new GridBagLayout());
  }

  // add & positioning

  public final Component add(Component component)
  {
    // The cursor moves before placing. With the initial gridX of 0, the first horizontal add lands
    // in column 1, and after addAt(c, 2, 0) the next add lands in column 3.
    if(layoutMode == 0)
      gridX ++;
    else
      gridY ++;
    add(component, prepareConstraints(1, 1));
    return component;
  }

  public final void addAt(Component component, int x, int y)
  {
    gridX = x;
    gridY = y;
    add(component, prepareConstraints(1, 1));
  }

  public final void addSpanned(Component component, int x, int y, int spanX, int spanY)
  {
    // A span of -1, GridBagConstraints.RELATIVE, becomes 0, REMAINDER, so the component fills the
    // rest of its row or column.
    if(spanX == -1)
      spanX = 0;
    if(spanY == -1)
      spanY = 0;

    gridX = x;
    gridY = y;
    super.add(component, prepareConstraints(spanX, spanY));
  }

  public final void advance(int layoutMode)
  {
    // The parameter shadows the field, so layoutMode itself is unchanged. 2 moves to the next row
    // at column 0; anything else moves to the next column at row 0.
    if(layoutMode == 2)
    {
      gridY ++;
      gridX = 0;
    } else {
      gridX ++;
      gridY = 0;
    }
  }

  public final void setLayoutMode(int layoutMode)
  {
    this.layoutMode = layoutMode;
  }

  private final GridBagConstraints prepareConstraints(int spanX, int spanY)
  {
    constraints.gridx = gridX;
    constraints.gridy = gridY;
    constraints.gridwidth = spanX;
    constraints.gridheight = spanY;
    constraints.weightx = weightX;
    constraints.weighty = weightY;
    return constraints;
  }

  // constraints

  public final void setInsets(int spacing)
  {
    setInsets(spacing, spacing, spacing, spacing);
  }

  public final void setInsets(int vspacing, int hspacing)
  {
    setInsets(vspacing, hspacing, vspacing, hspacing);
  }

  public final void setInsets(int top, int left, int bottom, int right)
  {
    constraints.insets = new Insets(top, left, bottom, right);
  }

  public final void setAnchor(int anchor)
  {
    constraints.anchor = anchor;
  }

  public final void setFill(int fill)
  {
    constraints.fill = fill;
  }

  public final void setWeight(double weight)
  {
    setWeight(weight, weight);
  }

  public final void setWeight(double wx, double wy)
  {
    weightX = wx;
    weightY = wy;
  }
}
