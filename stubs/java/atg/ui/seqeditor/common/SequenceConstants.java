// Stand-in for the desktop client framework's sequence editor: shared colours and statuses.
package atg.ui.seqeditor.common;

import java.awt.Color;

/** Colours of the sequence editor and the traversal statuses of nodes. */
public interface SequenceConstants {
  /** Background of views. */
  Color BACKGROUND_COLOR = new Color(0xf4, 0xf6, 0xfa);
  /** Background of selected views. */
  Color SELECTED_COLOR = new Color(0xc8, 0xd8, 0xf0);
  /** Colour of invalid nodes. */
  Color ERROR_COLOR = new Color(0xc0, 0x00, 0x00);
  /** Colour of text. */
  Color TEXT_COLOR = Color.black;
  /** Colour of connector lines. */
  Color LINE_COLOR = new Color(0x33, 0x55, 0x99);
  /** Colour of highlighted connectors (drop targets). */
  Color HIGHLIGHT_COLOR = new Color(0x33, 0x99, 0xff);
  /** Traversal status: the path goes on. */
  int STATUS_NORMAL = 0;
  /** Traversal status: the path ended (stop, jump). */
  int STATUS_STOPPED = 1;
  /** Traversal status: every path below ended. */
  int STATUS_ALL_STOPPED = 2;
  /** Selection state: not selected. */
  int NOT_SELECTED = 0;
  /** Selection state: selected itself. */
  int SELECTED = 1;
  /** Selection state: inside a selected view. */
  int PARENT_SELECTED = 2;
}
