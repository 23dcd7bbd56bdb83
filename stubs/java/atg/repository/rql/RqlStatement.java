// Stand-in for the platform's repository query language: parses RQL text into a statement that
// builds a query (with ?N parameters filled in) through a view's QueryBuilder and runs it.
package atg.repository.rql;

import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.QueryOptions;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import atg.repository.SortDirective;
import atg.repository.SortDirectives;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * An RQL statement:
 * <pre>
 *   statement := query [ORDER BY path [SORT] [ASC|DESC] [CASE IGNORECASE], ...] [RANGE [start]+count | start+]
 *   query     := or;  or := and (OR and)*;  and := not (AND not)*;  not := NOT not | primary
 *   primary   := ( query ) | ALL | ID IN { values } | operand test
 *   test      := (= | != | &lt;&gt; | &lt; | &gt; | &lt;= | &gt;=) operand
 *              | [NOT] (CONTAINS | STARTS WITH | ENDS WITH) [IGNORECASE] operand
 *              | INCLUDES [ANY | ALL] operand | INCLUDES ITEM ( query ) | IS [NOT] NULL | [NOT] IN { values }
 *   operand   := path | "text" | 'text' | number | TRUE | FALSE | ?N | { values } | COUNT ( operand )
 *              | operand ELEMENTAT operand | operand INDEXOF operand
 * </pre>
 * Keywords are case-insensitive; ?N is the N-th parameter of the execution.
 */
public class RqlStatement {
  final String mText;
  final Node mQuery;
  final List<Object[]> mSort = new ArrayList<>();
  Val mRangeStart;
  Val mRangeCount;

  RqlStatement(String pText, Node pQuery) {
    mText = pText;
    mQuery = pQuery;
  }

  /** Parses RQL text. */
  public static RqlStatement parseRqlStatement(String pText) throws RepositoryException {
    if (pText == null) throw new RepositoryException("No RQL statement");
    return new Parser(pText).statement();
  }

  /** Builds the statement's query for a view with parameters. */
  public Query getQuery(RepositoryView pView, Object[] pParams) throws RepositoryException {
    return mQuery.build(pView.getQueryBuilder(), pParams);
  }

  /** Runs the statement on a view, applying ORDER BY and RANGE; returns null if nothing matches. */
  public RepositoryItem[] executeQuery(RepositoryView pView, Object[] pParams) throws RepositoryException {
    Query q = getQuery(pView, pParams);
    SortDirectives sd = null;
    if (!mSort.isEmpty()) {
      sd = new SortDirectives();
      for (Object[] s : mSort) sd.addDirective(new SortDirective((String) s[0], (Integer) s[1], !((Boolean) s[2])));
    }
    int start = mRangeStart == null ? 0 : toInt(mRangeStart.get(pParams));
    int end = mRangeCount == null ? -1 : start + toInt(mRangeCount.get(pParams));
    return pView.executeQuery(q, new QueryOptions(start, end, sd, null));
  }

  /** Counts the items the statement's query matches on a view. */
  public int executeCountQuery(RepositoryView pView, Object[] pParams) throws RepositoryException {
    return pView.executeCountQuery(getQuery(pView, pParams));
  }

  static int toInt(Object pValue) throws RepositoryException {
    if (pValue instanceof Number) return ((Number) pValue).intValue();
    try { return Integer.parseInt(String.valueOf(pValue).trim()); }
    catch (NumberFormatException e) { throw new RepositoryException("Not a number in RANGE: " + pValue); }
  }

  public String toString() { return mText; }

  //-------------------------------------
  // Parse tree

  /** A query part. */
  interface Node { Query build(QueryBuilder pB, Object[] pP) throws RepositoryException; }
  /** An operand. */
  interface Expr { QueryExpression build(QueryBuilder pB, Object[] pP) throws RepositoryException; }
  /** A constant or parameter value. */
  interface Val { Object get(Object[] pP) throws RepositoryException; }

  static Val param(final int pIndex) {
    return p -> {
      if (p == null || pIndex >= p.length) throw new RepositoryException("Missing RQL parameter ?" + pIndex);
      return p[pIndex];
    };
  }

  //-------------------------------------
  // Tokens and parser

  static final class Tok {
    final char mKind; // i identifier/path, s string, n number, p parameter, o operator/punctuation, e end
    final String mText;
    Tok(char pKind, String pText) { mKind = pKind; mText = pText; }
    boolean kw(String pWord) { return mKind == 'i' && mText.equalsIgnoreCase(pWord); }
    boolean op(String pOp) { return mKind == 'o' && mText.equals(pOp); }
    public String toString() { return mText; }
  }

  static final class Parser {
    final String mSource;
    final List<Tok> mToks = new ArrayList<>();
    int mPos;

    Parser(String pSource) throws RepositoryException {
      mSource = pSource;
      tokenize();
    }

    RepositoryException error(String pWhat) {
      return new RepositoryException("RQL syntax error (" + pWhat + ") near '" + peek() + "' in: " + mSource);
    }

    void tokenize() throws RepositoryException {
      String s = mSource;
      int i = 0;
      while (i < s.length()) {
        char c = s.charAt(i);
        if (Character.isWhitespace(c)) { i++; continue; }
        if (c == '"' || c == '\'') {
          StringBuilder sb = new StringBuilder();
          int j = i + 1;
          while (j < s.length() && s.charAt(j) != c) {
            if (s.charAt(j) == '\\' && j + 1 < s.length()) j++;
            sb.append(s.charAt(j++));
          }
          if (j >= s.length()) throw new RepositoryException("Unterminated string in RQL: " + s);
          mToks.add(new Tok('s', sb.toString()));
          i = j + 1;
        }
        else if (c == '?') {
          int j = i + 1;
          while (j < s.length() && Character.isDigit(s.charAt(j))) j++;
          if (j == i + 1) throw new RepositoryException("Bad parameter in RQL: " + s);
          mToks.add(new Tok('p', s.substring(i + 1, j)));
          i = j;
        }
        else if (Character.isDigit(c) || (c == '-' && i + 1 < s.length() && Character.isDigit(s.charAt(i + 1)))) {
          int j = i + 1;
          while (j < s.length() && (Character.isDigit(s.charAt(j)) || s.charAt(j) == '.')) j++;
          mToks.add(new Tok('n', s.substring(i, j)));
          i = j;
        }
        else if (Character.isJavaIdentifierStart(c)) {
          int j = i + 1;
          while (j < s.length() && (Character.isJavaIdentifierPart(s.charAt(j)) || (s.charAt(j) == '.'
              && j + 1 < s.length() && Character.isJavaIdentifierStart(s.charAt(j + 1))))) j++;
          mToks.add(new Tok('i', s.substring(i, j)));
          i = j;
        }
        else {
          String two = i + 1 < s.length() ? s.substring(i, i + 2) : "";
          if (two.equals("!=") || two.equals("<>") || two.equals("<=") || two.equals(">=")) { mToks.add(new Tok('o', two)); i += 2; }
          else if ("=<>(){},+".indexOf(c) >= 0) { mToks.add(new Tok('o', String.valueOf(c))); i++; }
          else throw new RepositoryException("Unexpected character '" + c + "' in RQL: " + s);
        }
      }
      mToks.add(new Tok('e', "<end>"));
    }

    Tok peek() { return mToks.get(mPos); }
    Tok peek(int pAhead) { return mToks.get(Math.min(mPos + pAhead, mToks.size() - 1)); }
    Tok next() { return mToks.get(mPos == mToks.size() - 1 ? mPos : mPos++); }
    boolean acceptKw(String pWord) { if (peek().kw(pWord)) { mPos++; return true; } return false; }
    boolean acceptOp(String pOp) { if (peek().op(pOp)) { mPos++; return true; } return false; }
    void expectKw(String pWord) throws RepositoryException { if (!acceptKw(pWord)) throw error("expected " + pWord); }
    void expectOp(String pOp) throws RepositoryException { if (!acceptOp(pOp)) throw error("expected " + pOp); }

    RqlStatement statement() throws RepositoryException {
      Node q = or();
      RqlStatement st = new RqlStatement(mSource, q);
      if (acceptKw("ORDER")) {
        expectKw("BY");
        do {
          Tok t = next();
          if (t.mKind != 'i') throw error("expected a property to sort by");
          acceptKw("SORT");
          int dir = SortDirective.DIR_ASCENDING;
          if (acceptKw("DESC") || acceptKw("DESCENDING")) dir = SortDirective.DIR_DESCENDING;
          else if (!acceptKw("ASC")) acceptKw("ASCENDING");
          boolean ignoreCase = false;
          if (acceptKw("CASE")) { expectKw("IGNORECASE"); ignoreCase = true; }
          st.mSort.add(new Object[] { t.mText, Integer.valueOf(dir), Boolean.valueOf(ignoreCase) });
        } while (acceptOp(","));
      }
      if (acceptKw("RANGE")) {
        if (acceptOp("+")) st.mRangeCount = value();
        else {
          st.mRangeStart = value();
          expectOp("+");
          if (peek().mKind != 'e') st.mRangeCount = value();
        }
      }
      if (peek().mKind != 'e') throw error("unexpected text");
      return st;
    }

    Val value() throws RepositoryException {
      Tok t = next();
      if (t.mKind == 'n') { final Object n = number(t.mText); return p -> n; }
      if (t.mKind == 'p') return param(Integer.parseInt(t.mText));
      throw error("expected a number or parameter");
    }

    static Object number(String pText) {
      if (pText.indexOf('.') >= 0) return new BigDecimal(pText).doubleValue();
      long l = Long.parseLong(pText);
      return l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE ? (Object) Integer.valueOf((int) l) : (Object) Long.valueOf(l);
    }

    Node or() throws RepositoryException {
      List<Node> l = new ArrayList<>();
      l.add(and());
      while (acceptKw("OR")) l.add(and());
      if (l.size() == 1) return l.get(0);
      return (b, p) -> b.createOrQuery(build(l, b, p));
    }

    Node and() throws RepositoryException {
      List<Node> l = new ArrayList<>();
      l.add(not());
      while (acceptKw("AND")) l.add(not());
      if (l.size() == 1) return l.get(0);
      return (b, p) -> b.createAndQuery(build(l, b, p));
    }

    static Query[] build(List<Node> pNodes, QueryBuilder pB, Object[] pP) throws RepositoryException {
      Query[] qs = new Query[pNodes.size()];
      for (int i = 0; i < qs.length; i++) qs[i] = pNodes.get(i).build(pB, pP);
      return qs;
    }

    Node not() throws RepositoryException {
      if (acceptKw("NOT")) {
        Node n = not();
        return (b, p) -> b.createNotQuery(n.build(b, p));
      }
      return primary();
    }

    /**
     * This parser has no IN FOLDERS form, though the platform's RQL accepts one. Text such as IN
     * FOLDERS { ... } reads IN as a property path and then fails with "expected a test".
     */
    Node primary() throws RepositoryException {
      if (peek().op("(")) {
        int save = mPos;
        mPos++;
        try {
          Node n = or();
          expectOp(")");
          if (!startsTest()) return n;
        }
        catch (RepositoryException e) { /* an operand in parentheses */ }
        mPos = save;
      }
      if (peek().kw("ALL") && !startsTest(1)) { mPos++; return (b, p) -> b.createUnconstrainedQuery(); }
      if (peek().kw("ID") && peek(1).kw("IN")) {
        mPos += 2;
        final List<Val> vals = list();
        return (b, p) -> {
          List<String> ids = new ArrayList<>();
          for (Val v : vals) for (Object o : flatten(v.get(p))) ids.add(o instanceof RepositoryItem ? ((RepositoryItem) o).getRepositoryId() : String.valueOf(o));
          return b.createIdMatchingQuery(ids.toArray(new String[0]));
        };
      }
      final Expr left = operand();
      return test(left);
    }

    boolean startsTest() { return startsTest(0); }

    boolean startsTest(int pAhead) {
      Tok t = peek(pAhead);
      if (t.mKind == 'o') return t.mText.equals("=") || t.mText.equals("!=") || t.mText.equals("<>") || t.mText.equals("<")
        || t.mText.equals(">") || t.mText.equals("<=") || t.mText.equals(">=");
      return t.kw("CONTAINS") || t.kw("STARTS") || t.kw("ENDS") || t.kw("INCLUDES") || t.kw("IS") || t.kw("IN")
        || t.kw("ELEMENTAT") || t.kw("INDEXOF") || (t.kw("NOT") && (peek(pAhead + 1).kw("CONTAINS") || peek(pAhead + 1).kw("STARTS")
        || peek(pAhead + 1).kw("ENDS") || peek(pAhead + 1).kw("INCLUDES") || peek(pAhead + 1).kw("IN")));
    }

    Node test(final Expr pLeft) throws RepositoryException {
      Tok t = peek();
      if (t.mKind == 'o') {
        int op;
        switch (t.mText) {
          case "=": op = QueryBuilder.EQUALS; break;
          case "!=": case "<>": op = QueryBuilder.NOT_EQUALS; break;
          case "<": op = QueryBuilder.LESS_THAN; break;
          case ">": op = QueryBuilder.GREATER_THAN; break;
          case "<=": op = QueryBuilder.LESS_THAN_OR_EQUALS; break;
          case ">=": op = QueryBuilder.GREATER_THAN_OR_EQUALS; break;
          default: throw error("expected a comparison");
        }
        mPos++;
        final Expr right = operand();
        final int fop = op;
        return (b, p) -> b.createComparisonQuery(pLeft.build(b, p), right.build(b, p), fop);
      }
      boolean negate = acceptKw("NOT");
      Node n;
      if (acceptKw("CONTAINS")) n = pattern(pLeft, QueryBuilder.CONTAINS);
      else if (acceptKw("STARTS")) { expectKw("WITH"); n = pattern(pLeft, QueryBuilder.STARTS_WITH); }
      else if (acceptKw("ENDS")) { expectKw("WITH"); n = pattern(pLeft, QueryBuilder.ENDS_WITH); }
      else if (acceptKw("INCLUDES")) {
        if (acceptKw("ITEM")) {
          expectOp("(");
          final Node sub = or();
          expectOp(")");
          n = (b, p) -> {
            QueryExpression coll = pLeft.build(b, p);
            return b.createIncludesItemQuery(coll, sub.build(b, p));
          };
        }
        else if (acceptKw("ANY")) { final Expr r = operand(); n = (b, p) -> b.createIncludesAnyQuery(pLeft.build(b, p), r.build(b, p)); }
        else if (acceptKw("ALL")) { final Expr r = operand(); n = (b, p) -> b.createIncludesAllQuery(pLeft.build(b, p), r.build(b, p)); }
        else { final Expr r = operand(); n = (b, p) -> b.createIncludesQuery(pLeft.build(b, p), r.build(b, p)); }
      }
      else if (acceptKw("IN")) {
        final List<Val> vals = list();
        n = (b, p) -> {
          List<Query> qs = new ArrayList<>();
          for (Val v : vals) for (Object o : flatten(v.get(p)))
            qs.add(b.createComparisonQuery(pLeft.build(b, p), b.createConstantQueryExpression(o), QueryBuilder.EQUALS));
          if (qs.isEmpty()) return b.createNotQuery(b.createUnconstrainedQuery());
          return b.createOrQuery(qs.toArray(new Query[0]));
        };
      }
      else if (!negate && acceptKw("IS")) {
        boolean not = acceptKw("NOT");
        expectKw("NULL");
        n = (b, p) -> b.createIsNullQuery(pLeft.build(b, p));
        if (not) { final Node inner = n; n = (b, p) -> b.createNotQuery(inner.build(b, p)); }
      }
      else throw error("expected a test");
      if (negate) { final Node inner = n; n = (b, p) -> b.createNotQuery(inner.build(b, p)); }
      return n;
    }

    Node pattern(final Expr pLeft, final int pOp) throws RepositoryException {
      final boolean ignoreCase = acceptKw("IGNORECASE");
      final Expr right = operand();
      return (b, p) -> b.createPatternMatchQuery(pLeft.build(b, p), right.build(b, p), pOp, ignoreCase);
    }

    List<Val> list() throws RepositoryException {
      String close;
      if (acceptOp("{")) close = "}";
      else if (acceptOp("(")) close = ")";
      else {
        final Val single = constant();
        return new ArrayList<>(Arrays.asList(single));
      }
      List<Val> l = new ArrayList<>();
      if (!acceptOp(close)) {
        do l.add(constant()); while (acceptOp(","));
        expectOp(close);
      }
      return l;
    }

    static Collection<Object> flatten(Object pValue) {
      List<Object> l = new ArrayList<>();
      if (pValue instanceof Collection) l.addAll((Collection) pValue);
      else if (pValue instanceof Object[]) l.addAll(Arrays.asList((Object[]) pValue));
      else if (pValue != null) l.add(pValue);
      return l;
    }

    Val constant() throws RepositoryException {
      Tok t = next();
      switch (t.mKind) {
        case 's': { final String s = t.mText; return p -> s; }
        case 'n': { final Object n = number(t.mText); return p -> n; }
        case 'p': return param(Integer.parseInt(t.mText));
        case 'i':
          if (t.kw("TRUE")) return p -> Boolean.TRUE;
          if (t.kw("FALSE")) return p -> Boolean.FALSE;
          if (t.kw("NULL")) return p -> null;
          // fall through
        default: mPos--; throw error("expected a constant");
      }
    }

    Expr operand() throws RepositoryException {
      Expr e = simpleOperand();
      while (true) {
        if (acceptKw("ELEMENTAT")) { final Expr c = e, i = simpleOperand(); e = (b, p) -> b.createElementAtQueryExpression(c.build(b, p), i.build(b, p)); }
        else if (acceptKw("INDEXOF")) { final Expr c = e, v = simpleOperand(); e = (b, p) -> b.createIndexOfQueryExpression(c.build(b, p), v.build(b, p)); }
        else return e;
      }
    }

    Expr simpleOperand() throws RepositoryException {
      Tok t = peek();
      if (t.kw("COUNT") && peek(1).op("(")) {
        mPos += 2;
        final Expr inner = operand();
        expectOp(")");
        return (b, p) -> b.createCountQueryExpression(inner.build(b, p));
      }
      if (t.op("(")) {
        mPos++;
        Expr e = operand();
        expectOp(")");
        return e;
      }
      if (t.op("{")) {
        final List<Val> vals = list();
        return (b, p) -> {
          List<Object> l = new ArrayList<>();
          for (Val v : vals) l.addAll(flatten(v.get(p)));
          return b.createConstantQueryExpression(l);
        };
      }
      if (t.mKind == 'i' && !t.kw("TRUE") && !t.kw("FALSE") && !t.kw("NULL")) {
        mPos++;
        final String path = t.mText;
        return (b, p) -> b.createPropertyQueryExpression(path);
      }
      final Val v = constant();
      return (b, p) -> b.createConstantQueryExpression(v.get(p));
    }
  }
}
