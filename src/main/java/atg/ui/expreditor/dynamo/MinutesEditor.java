package atg.ui.expreditor.dynamo;

import atg.ui.common.DevTextField;
import atg.ui.expreditor.LiteralEditor;
import atg.ui.expreditor.LiteralExpression;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
** MinutesEditor is a literal editor for minutes.
** Returns a padded 2-digit string, and only allow digits.
 * There is no validation of the resulting number though.
 */

public class MinutesEditor extends LiteralEditor {

    /**
     * Class version identifier
     */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dynamo/MinutesEditor.java#3 $$Change: 1174377 $";

    /**
     * Creates a new text component.
     * @return the text component.
     */
    protected JTextComponent createTextComponent() {
        // The document filters every insertion, so typed and pasted text both pass through it.
        DevTextField c = new DevTextField();
        c.setDocument(new MinutesDocument());
        return c;
    }

    /**
     ** Commit the changes made on this cell editor. Default implementation
     ** sets the value (as text) on the atExpression's expression. Insure number
     **  is 2 characters long.
     **/
    public void commit() {
        // Padding on the left gives "5" as "05" and an empty field as "00", so the stored value
        // always has at least two characters.
        String text = getTextComponent().getText();

        while (text.length() < 2)
            text = "0" + text;

        ((LiteralExpression)getExpression()).setValue(text);
        getTextComponent().setText(text);
    }

    //-------------------------------------
    // private classes
    //-------------------------------------
    class MinutesDocument extends PlainDocument {
        //-------------------------------------
        // PlainDocument
        //-------------------------------------
        public void insertString(
            int offset,
            String str,
            AttributeSet attributes)
            throws BadLocationException {
            // strip all non-digit characters
            for (int n=0; n < str.length();) {
                // The index advances only past digits, because removing a character shifts the
                // next one into place at n.
                if (Character.isDigit(str.charAt(n))) {
                    n += 1;
                } else {
                    str = str.substring(0, n) + str.substring(n + 1);
                }
            }
            // only accept 2 characters
            if (str.length() > 2) {
                // Only the last two digits are kept, so a paste of "123" becomes "23".
                str = str.substring(str.length() - 2);
            }
            // does it not fit?
            if (getLength() + str.length() > 2) {
                // remove some existing characters
                int trimLen = getLength() + str.length() - 2;
                // Existing characters are dropped from the front, and the insertion offset moves
                // left by the same amount, never below 0.
                super.remove(0, trimLen);
                offset = Math.max(0, offset - trimLen);
            }
            super.insertString(offset, str, attributes);
            // check the leading digit of a full 2-digit value
            if (getLength() == 2 && "6789".indexOf(getText(0, 1)) >= 0) {
                // can't have higher than 59, truncate
                super.remove(0, 1);
            }
            // pad out
            while (getLength() < 2) {
                // This pads with leading zeros up to two characters, for example "7" becomes "07".
                super.insertString(0, "0", null);
            }
        }

    }
}
