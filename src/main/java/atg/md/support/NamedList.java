/*
 * Keeps two parallel lists of names and values that every method changes together, so a name's
 * index is also its value's index.
 */
package atg.md.support;

import atg.md.MDException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of named entries, as the query objects keep their parts: adding under a name
 * already there replaces that entry in place.
 */
class NamedList
{
  List mNames = new ArrayList();
  List mValues = new ArrayList();

  void add(String pName, Object pValue) throws MDException
  {
    if (pName == null) throw new MDException("Missing name");
    if (pValue == null) throw new MDException("Missing value for " + pName);
    // Names match by equals, so case counts: "Year" and "year" make two entries.
    int i = mNames.indexOf(pName);
    if (i >= 0) mValues.set(i, pValue);
    else {
      mNames.add(pName);
      mValues.add(pValue);
    }
  }

  Object get(int pIndex) throws MDException
  {
    return mValues.get(check(pIndex));
  }

  Object get(String pName) throws MDException
  {
    return mValues.get(indexOf(pName));
  }

  void remove(int pIndex) throws MDException
  {
    // The index is checked before either list changes, so a bad index leaves both lists as they
    // were.
    check(pIndex);
    mNames.remove(pIndex);
    mValues.remove(pIndex);
  }

  void remove(String pName) throws MDException
  {
    remove(indexOf(pName));
  }

  String[] names()
  {
    return (String[]) mNames.toArray(new String[mNames.size()]);
  }

  Object values(Class pType)
  {
    // Making the array with pType as its element type lets callers cast the result to, for
    // example, MemberQuery[]; a value that is not a pType would raise ArrayStoreException.
    return mValues.toArray((Object[]) Array.newInstance(pType, mValues.size()));
  }

  int indexOf(String pName) throws MDException
  {
    int i = mNames.indexOf(pName);
    if (i < 0) throw new MDException("Invalid name specified: " + pName);
    return i;
  }

  int check(int pIndex) throws MDException
  {
    if (pIndex < 0 || pIndex >= mNames.size()) throw new MDException("Invalid index specified: " + pIndex);
    return pIndex;
  }
}
