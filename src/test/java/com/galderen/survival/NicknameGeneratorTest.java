/*
 * Runs NicknameGenerator directly, with no server, to check that generated names are valid and
 * never repeat and that isValid rejects malformed names.
 */
package com.galderen.survival;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galderen.survival.utils.NicknameGenerator;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class NicknameGeneratorTest {

    private final NicknameGenerator generator = new NicknameGenerator();

    @Test
    void generatesValidNamesThatWereNeverUsed() {
        Set<String> used = new HashSet<>();
        // Every result goes into used, and a false from Set.add would mean a repeat; 20,000 draws
        // test that generation avoids the whole set.
        for (int i = 0; i < 20_000; i++) {
            String nick = generator.generate(used);
            assertTrue(generator.isValid(nick), nick);
            assertTrue(used.add(nick), "reused " + nick);
        }
    }

    @Test
    void rejectsNamesMinecraftWouldNotAccept() {
        // Null, 2 characters, 17 characters, a hyphen and a space are all rejected; underscores
        // and digits are accepted.
        for (String bad : new String[] {null, "ab", "SeventeenCharName", "bad-name", "space name"}) {
            assertFalse(generator.isValid(bad), bad);
        }
        assertTrue(generator.isValid("Cat_Fox1"));
    }
}
