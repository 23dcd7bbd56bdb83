/*
 * Unit tests check how the admin controllers decide what to show and enable. A
 * RepositoryController's card filter is tested against a table of selector values, and its actions
 * against valid-action flags, item types and a disabled state. A BeanController keeps unreadable
 * beans when it merges, and Controller.convertLinkValue shapes bean values into a property's type.
 * Each test builds its own controller and shares no state.
 */
package atg.ui.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.ui.builder.event.CardSelectionEvent;
import atg.ui.common.DevAction;
import atg.ui.repository.event.ValidActionsEvent;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import org.junit.Test;

/** The rules the admin controllers show their displays and enable actions by. */
public class ControllerTest {
  /**
   * Builds a DevAction whose actionPerformed does nothing, so the tests can watch isEnabled
   * without anything running.
   */
  static DevAction action(String pKey) {
    return new DevAction(pKey) { public void actionPerformed(ActionEvent e) {} };
  }

  @Test
  public void testCardFilterFollowsEverySelector() {
    RepositoryController c = new RepositoryController();
    assertTrue(c.passCardFilter());  // no selectors: always shown
    Hashtable sel = new Hashtable();
    sel.put("chooser", "Members");
    sel.put("memberChooser", "MemberRoles");
    c.setShowMeCardSelectorValues(sel);
    assertFalse(c.passCardFilter());
    // Only one of the two selectors matches, so the filter still fails: every entry of the table
    // must match.
    c.updateCurrentShowState(new CardSelectionEvent(this, "chooser", "Members"));
    assertFalse(c.passCardFilter());
    CardSelectionEvent roles = new CardSelectionEvent(this, "memberChooser", "MemberRoles");
    // willPassCardFilter answers as if the event were applied, but leaves the current state
    // unchanged.
    assertTrue(c.willPassCardFilter(roles));
    assertFalse(c.passCardFilter());  // asking does not apply the event
    c.updateCurrentShowState(roles);
    assertTrue(c.passCardFilter());
    // A later event for the same chooser replaces its value, so the filter fails again.
    c.updateCurrentShowState(new CardSelectionEvent(this, "chooser", "Profile"));
    assertFalse(c.passCardFilter());
  }

  @Test
  public void testActionsFollowValidActionsTypesAndReadOnly() {
    RepositoryController c = new RepositoryController();
    DevAction add = action("add"), delete = action("delete"), addUser = action("addUser");
    // The "itemType" value limits addUser to items of type "user".
    addUser.putValue("itemType", "user");
    c.addAction(add, Controller.ADD_TYPE);
    c.addAction(delete, Controller.DELETE_TYPE);
    c.addAction(addUser, Controller.ADD_TYPE);
    assertFalse(add.isEnabled());  // nothing valid yet
    // ADD_VALID with the types {"organization"} enables the plain add action but not addUser,
    // whose type is not listed.
    c.validActionsChanged(new ValidActionsEvent(this, ValidActionsEvent.ADD_VALID, new String[] { "organization" }));
    assertTrue(add.isEnabled());
    assertFalse(delete.isEnabled());
    assertFalse(addUser.isEnabled());  // limited to a type not valid here
    // With null types, the type-limited addUser is enabled along with delete.
    c.validActionsChanged(new ValidActionsEvent(this, ValidActionsEvent.ADD_VALID | ValidActionsEvent.DELETE_VALID, null));
    assertTrue(delete.isEnabled() && addUser.isEnabled());
    // After disableAllActions, the same event that enabled these actions leaves all of them
    // disabled.
    c.disableAllActions();
    c.validActionsChanged(new ValidActionsEvent(this, ValidActionsEvent.ADD_VALID | ValidActionsEvent.DELETE_VALID, null));
    assertFalse(add.isEnabled() || delete.isEnabled() || addUser.isEnabled());
  }

  @Test
  public void testRemovingLinkedItemsKeepsTheUnreadableOne() {
    // the link holds a, b and u, which the user cannot read; b is removed from the display
    BeanController c = new BeanController();
    c.mCurrentBeans.addAll(Arrays.asList("a", "b", "u"));
    c.mNonReadableBeans.add("u");
    // Displayed {a}, linked {a, b, u}, unreadable {u} gives [a, u]: b is dropped because it is no
    // longer displayed, and u is kept because the user could not see it.
    assertEquals(Arrays.asList("a", "u"), Arrays.asList((Object[]) c.mergeWithSecuredObjects(new Object[] { "a" })));
  }

  @Test
  public void testLinkValuesTakeThePropertyType() {
    Object[] beans = { "a", "b" };
    // A List target keeps the array's order. A Set target yields a Set. A String target yields the
    // first element. A List converted to String[] keeps both elements.
    assertEquals(Arrays.asList("a", "b"), Controller.convertLinkValue(beans, List.class));
    assertTrue(Controller.convertLinkValue(beans, Set.class) instanceof Set);
    assertEquals("a", Controller.convertLinkValue(beans, String.class));
    assertEquals(2, ((String[]) Controller.convertLinkValue(Arrays.asList("a", "b"), String[].class)).length);
  }
}
