/*
 * Calls DefaultNicknameGenerator with one fixed set of taken names and varies the nickname param:
 * absent, free, then taken.
 */
package atg.userprofiling.address;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import org.junit.Test;

/** A new address is named by its nickname parameter unless taken, else by the first free "Address<n>". */
public class DefaultNicknameGeneratorTest {
  @Test
  public void testNicknames() throws Exception {
    DefaultNicknameGenerator generator = new DefaultNicknameGenerator();
    AddressMetaInfo info = new AddressMetaInfo();
    Map params = new HashMap();
    info.setParams(params);
    HashSet<String> taken = new HashSet<>(Arrays.asList("home", "Address1", "Address2"));
    // With no nickname param and Address1 and Address2 taken, the first free numbered name is
    // Address3.
    assertEquals("Address3", generator.getNickname(info, taken));
    params.put("nickname", "work");
    assertEquals("work", generator.getNickname(info, taken));
    params.put("nickname", "home");
    // "home" is in the taken set, so the generator falls back to Address3 as if no param were
    // given.
    assertEquals("Address3", generator.getNickname(info, taken));
  }
}
