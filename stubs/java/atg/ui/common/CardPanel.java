// Stand-in for the desktop client framework: a panel showing one of several named cards.
package atg.ui.common;

import java.awt.CardLayout;
import java.awt.Component;
import javax.swing.JPanel;

/** A card-layout panel; cards are added with their names as constraints. */
public class CardPanel extends JPanel {
  private String mSelected;

  /** An empty card panel. */
  public CardPanel() { super(new CardLayout()); }

  /** Adds a named card. */
  public void addCard(String pName, Component pCard) { add(pCard, pName); }

  /** Shows a card. */
  public void setSelectedCard(String pName) {
    mSelected = pName;
    ((CardLayout) getLayout()).show(this, pName);
  }

  /** The name of the card shown last by {@link #setSelectedCard}. */
  public String getSelectedCard() { return mSelected; }
}
