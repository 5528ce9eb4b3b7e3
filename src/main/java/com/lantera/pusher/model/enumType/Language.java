/*
 * Maps a Locale to one of three supported languages. It tries an exact locale match first, then a
 * match on the language code alone, and falls back to English.
 */
package com.lantera.pusher.model.enumType;

import java.util.Locale;

public enum Language {

    /**
     * 简体中文
     */
    ZH(Locale.SIMPLIFIED_CHINESE),
    /**
     * 英文
     */
    EN(Locale.ENGLISH),
    /**
     * 繁体中文
     */
    TW(Locale.TRADITIONAL_CHINESE);

    Language(Locale locale) {
        this.locale = locale;
    }

    private Locale locale;

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Example: zh_HK has no exact match, so its language code zh picks ZH, which is declared
     * before TW. A null locale gives EN.
     */
    public static Language getLanguageByLocal(Locale locale) {
        if (locale != null) {
            for (Language language : values()) {
                if (language.locale.equals(locale)) {
                    return language;
                }
            }
            return getLanguageByValue(locale);
        }
        return EN;
    }

    private static Language getLanguageByValue(Locale locale) {
        for (Language language : values()) {
            if (language.getLocale().getLanguage().equals(locale.getLanguage())) {
                return language;
            }
        }

        return EN;
    }
}
