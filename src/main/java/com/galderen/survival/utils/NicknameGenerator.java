/*
 * Produces random player-style names by joining a prefix, a suffix and a number from fixed word
 * lists. generate keeps drawing candidates from buildNickname until one is both absent from the
 * caller's set and accepted by isValid. isValid checks length and allowed characters. The static
 * Random is shared by every instance.
 */
package com.galderen.survival.utils;

import java.util.List;
import java.util.Random;
import java.util.Set;

public class NicknameGenerator {

    private static final Random RANDOM = new Random();

    private static final List<String> PREFIXES = List.of(
            "Cat", "Sigma", "Toast", "Blue", "Creeper", "Red", "Dark", "Storm",
            "Fire", "Ice", "Void", "Night", "Shadow", "Cyber", "Neon", "Iron",
            "Gold", "Silver", "Crystal", "Mystic", "Toxic", "Savage", "Elite",
            "Alpha", "Turbo", "Ultra", "Hyper", "Nova", "Star", "Lunar", "Ember",
            "Frost", "Steel", "Blaze", "Swift", "Raven", "Jade", "Onyx", "Cobalt"
    );

    private static final List<String> SUFFIXES = List.of(
            "Lob", "Killer", "Dragon", "Fox", "Guy", "Knight", "Wolf", "Hunter",
            "Slayer", "Mage", "Lord", "King", "Blade", "Strike", "Fury", "Hawk",
            "Viper", "Rider", "Titan", "Ghost", "Ranger", "Wizard", "Demon", "Angel",
            "Sniper", "Rogue", "Monk", "Paladin", "Bard"
    );

    /**
     * Generates a unique nickname that is not in the provided exclusion set.
     *
     * @param usedNicknames set of names already assigned
     * @return a valid unique Minecraft username (max 16 chars)
     */
    public String generate(Set<String> usedNicknames) {
        String nick;
        int retries = 0;

        // Each pass draws a fresh candidate. The loop only ends on a name that is unused and
        // valid.
        do {
            nick = buildNickname();
            retries++;
            // After 10,000 attempts, each further candidate gets an extra random number from 0 to
            // 9998 appended to widen the pool. The loop still retries until a name passes.
            if (retries > 10_000) {
                // Fallback: append random number
                nick = nick + RANDOM.nextInt(9999);
                // The appended digits can push a name past 16 characters, so it is cut back to the
                // username limit, which may drop some of those digits.
                if (nick.length() > 16) nick = nick.substring(0, 16);
            }
        } while (usedNicknames.contains(nick) || !isValid(nick));

        return nick;
    }

    private String buildNickname() {
        String prefix = PREFIXES.get(RANDOM.nextInt(PREFIXES.size()));
        String suffix = SUFFIXES.get(RANDOM.nextInt(SUFFIXES.size()));
        // nextInt(999) yields 0 to 998, so adding one gives 1 to 999.
        int number = RANDOM.nextInt(999) + 1; // 1-999

        String candidate = prefix + suffix + number;
        // The longest words overflow. Crystal + Paladin + 999 is 17 characters, which is cut to
        // CrystalPaladin99.
        if (candidate.length() > 16) {
            candidate = candidate.substring(0, 16);
        }
        return candidate;
    }

    /**
     * Returns true only if the name is alphanumeric/underscore, 3-16 characters long.
     */
    public boolean isValid(String nick) {
        if (nick == null) return false;
        if (nick.length() < 3 || nick.length() > 16) return false;
        // Only letters, digits and underscore match. The length check above already rules out
        // empty strings.
        return nick.matches("[A-Za-z0-9_]+");
    }
}
