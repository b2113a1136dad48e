/*
 * Checks the translated install texts against the English base bundle. For each of eight languages
 * the loader must resolve to its own language subclass, hold exactly the English keys and
 * translate the provider label, and every text with arguments must keep the English placeholders.
 * Japanese is also compared between the loader and a lookup by base name.
 */
package com.ibm.dpsm.sfp.codeupdate.install.nl1;

import static org.junit.Assert.*;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.Test;

public class LocalizedTextsTest {
	private static final String[] LANGUAGES = { "de", "es", "fr", "it", "ja", "ko", "pt", "zh" };
	private static final String BUNDLE = "com.ibm.dpsm.sfp.codeupdate.install.nl1.InstallResourceBundle";
	private static final String LOADER = InstallResourceBundleLoader.class.getName();
	private static final ResourceBundle ENGLISH = ResourceBundle.getBundle(BUNDLE, Locale.ROOT);

	private static ResourceBundle loader(String language) {
		return ResourceBundle.getBundle(LOADER, new Locale(language));
	}

	@Test
	public void eachLanguageHasItsLoaderWithAllEnglishKeysTranslated() {
		for (String language : LANGUAGES) {
			ResourceBundle bundle = loader(language);
			assertEquals(LOADER + "_" + language, bundle.getClass().getName());
			assertEquals(language, ENGLISH.keySet(), new HashSet<String>(Collections.list(bundle.getKeys())));
			// The label must differ from English, which shows a translated text was returned and
			// not the base one.
			assertNotEquals(language, ENGLISH.getString("installProviderLabel"), bundle.getString("installProviderLabel"));
		}
	}

	@Test
	public void japaneseLoaderGivesTheTextsThePagesReadByBaseName() {
		assertEquals(ResourceBundle.getBundle(BUNDLE, Locale.JAPANESE).getString("installProviderLabel"),
				loader("ja").getString("installProviderLabel"));
	}

	@Test
	public void textsWithArgumentsFormatWithEachEnglishArgumentAndSingleApostrophes() {
		Object[] args = { "<0>", "<1>", "<2>" };
		for (String key : ENGLISH.keySet()) {
			String english = ENGLISH.getString(key);
			if (!english.contains("{")) {
				continue;
			}
			for (String language : LANGUAGES) {
				String text = loader(language).getString(key);
				String formatted = MessageFormat.format(text, args);
				// Expected result built by hand: each doubled apostrophe becomes one and each {n}
				// becomes <n>, so a lone apostrophe, which MessageFormat treats as a quote, makes
				// the two differ.
				String expected = text.replace("''", "'");
				for (int n = 0; n < args.length; n++) {
					expected = expected.replace("{" + n + "}", "<" + n + ">");
					// A translation must use each placeholder the English text uses, and no other.
					assertEquals(language + " " + key + " {" + n + "}", english.contains("{" + n + "}"), formatted.contains("<" + n + ">"));
				}
				assertEquals(language + " " + key, expected, formatted);
			}
		}
	}
}
