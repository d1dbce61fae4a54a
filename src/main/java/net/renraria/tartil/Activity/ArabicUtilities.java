package net.renraria.tartil.Activity;

/**
 * Turns Arabic and Persian letters into their joined presentation forms, for screens whose font
 * or system does not join them. Other characters are left as they are.
 */
public class ArabicUtilities
{
	/* letter, isolated, final, initial, medial; a letter that joins only the one before it has
	   initial = isolated and medial = final, hamza joins neither */
	private static final char[][] FORMS = {
		{ '\u0621', '\uFE80', '\uFE80', '\uFE80', '\uFE80' },
		{ '\u0622', '\uFE81', '\uFE82', '\uFE81', '\uFE82' },
		{ '\u0623', '\uFE83', '\uFE84', '\uFE83', '\uFE84' },
		{ '\u0624', '\uFE85', '\uFE86', '\uFE85', '\uFE86' },
		{ '\u0625', '\uFE87', '\uFE88', '\uFE87', '\uFE88' },
		{ '\u0626', '\uFE89', '\uFE8A', '\uFE8B', '\uFE8C' },
		{ '\u0627', '\uFE8D', '\uFE8E', '\uFE8D', '\uFE8E' },
		{ '\u0628', '\uFE8F', '\uFE90', '\uFE91', '\uFE92' },
		{ '\u0629', '\uFE93', '\uFE94', '\uFE93', '\uFE94' },
		{ '\u062A', '\uFE95', '\uFE96', '\uFE97', '\uFE98' },
		{ '\u062B', '\uFE99', '\uFE9A', '\uFE9B', '\uFE9C' },
		{ '\u062C', '\uFE9D', '\uFE9E', '\uFE9F', '\uFEA0' },
		{ '\u062D', '\uFEA1', '\uFEA2', '\uFEA3', '\uFEA4' },
		{ '\u062E', '\uFEA5', '\uFEA6', '\uFEA7', '\uFEA8' },
		{ '\u062F', '\uFEA9', '\uFEAA', '\uFEA9', '\uFEAA' },
		{ '\u0630', '\uFEAB', '\uFEAC', '\uFEAB', '\uFEAC' },
		{ '\u0631', '\uFEAD', '\uFEAE', '\uFEAD', '\uFEAE' },
		{ '\u0632', '\uFEAF', '\uFEB0', '\uFEAF', '\uFEB0' },
		{ '\u0633', '\uFEB1', '\uFEB2', '\uFEB3', '\uFEB4' },
		{ '\u0634', '\uFEB5', '\uFEB6', '\uFEB7', '\uFEB8' },
		{ '\u0635', '\uFEB9', '\uFEBA', '\uFEBB', '\uFEBC' },
		{ '\u0636', '\uFEBD', '\uFEBE', '\uFEBF', '\uFEC0' },
		{ '\u0637', '\uFEC1', '\uFEC2', '\uFEC3', '\uFEC4' },
		{ '\u0638', '\uFEC5', '\uFEC6', '\uFEC7', '\uFEC8' },
		{ '\u0639', '\uFEC9', '\uFECA', '\uFECB', '\uFECC' },
		{ '\u063A', '\uFECD', '\uFECE', '\uFECF', '\uFED0' },
		{ '\u0641', '\uFED1', '\uFED2', '\uFED3', '\uFED4' },
		{ '\u0642', '\uFED5', '\uFED6', '\uFED7', '\uFED8' },
		{ '\u0643', '\uFED9', '\uFEDA', '\uFEDB', '\uFEDC' },
		{ '\u0644', '\uFEDD', '\uFEDE', '\uFEDF', '\uFEE0' },
		{ '\u0645', '\uFEE1', '\uFEE2', '\uFEE3', '\uFEE4' },
		{ '\u0646', '\uFEE5', '\uFEE6', '\uFEE7', '\uFEE8' },
		{ '\u0647', '\uFEE9', '\uFEEA', '\uFEEB', '\uFEEC' },
		{ '\u0648', '\uFEED', '\uFEEE', '\uFEED', '\uFEEE' },
		{ '\u0649', '\uFEEF', '\uFEF0', '\uFEEF', '\uFEF0' },
		{ '\u064A', '\uFEF1', '\uFEF2', '\uFEF3', '\uFEF4' },
		{ '\u067E', '\uFB56', '\uFB57', '\uFB58', '\uFB59' },
		{ '\u0686', '\uFB7A', '\uFB7B', '\uFB7C', '\uFB7D' },
		{ '\u0698', '\uFB8A', '\uFB8B', '\uFB8A', '\uFB8B' },
		{ '\u06A9', '\uFB8E', '\uFB8F', '\uFB90', '\uFB91' },
		{ '\u06AF', '\uFB92', '\uFB93', '\uFB94', '\uFB95' },
		{ '\u06CC', '\uFBFC', '\uFBFD', '\uFBFE', '\uFBFF' },
	};

	/* alef after lam: the alef, the isolated and the final lam-alef ligature */
	private static final char[][] LAM_ALEF = {
		{ '\u0622', '\uFEF5', '\uFEF6' },
		{ '\u0623', '\uFEF7', '\uFEF8' },
		{ '\u0625', '\uFEF9', '\uFEFA' },
		{ '\u0627', '\uFEFB', '\uFEFC' },
	};

	private static char[] forms(char c)
	{
		for (char[] row : FORMS)
			if (row[0] == c)
				return row;
		return null;
	}

	/* harakat and the superscript alef sit on a letter and do not break its joining */
	private static boolean isMark(char c)
	{
		return (c >= '\u064B' && c <= '\u065F') || c == '\u0670';
	}

	private static boolean joinsNext(char c)
	{
		char[] f = forms(c);
		return f != null && f[3] != f[1];
	}

	private static boolean joinsPrevious(char c)
	{
		char[] f = forms(c);
		return f != null && f[2] != f[1];
	}

	/** index of the nearest letter from i on in direction step, past any marks; -1 if none */
	private static int neighbour(String text, int i, int step)
	{
		while (i >= 0 && i < text.length() && isMark(text.charAt(i)))
			i += step;
		return i >= 0 && i < text.length() ? i : -1;
	}

	public static String reshape(String text)
	{
		if (text == null)
			return null;
		StringBuilder shaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			char[] f = forms(c);
			if (f == null)
			{
				shaped.append(c);
				continue;
			}
			int previous = neighbour(text, i - 1, -1);
			int next = neighbour(text, i + 1, 1);
			boolean afterJoin = previous != -1 && joinsNext(text.charAt(previous));
			if (c == '\u0644' && next != -1)
			{
				char[] ligature = null;
				for (char[] row : LAM_ALEF)
					if (row[0] == text.charAt(next))
						ligature = row;
				if (ligature != null)
				{
					shaped.append(ligature[afterJoin ? 2 : 1]).append(text, i + 1, next);
					i = next;
					continue;
				}
			}
			boolean beforeJoin = next != -1 && joinsNext(c) && joinsPrevious(text.charAt(next));
			shaped.append(f[afterJoin ? (beforeJoin ? 4 : 2) : (beforeJoin ? 3 : 1)]);
		}
		return shaped.toString();
	}
}
