/*
 * Drives the Scopetta MIDlet through MicroEmulator's headless runner and checks its rules,
 * computer play, menus and stored settings by pressing keys on its Canvas. Each test gets a fresh
 * instance from start and quit. play, hand and table overwrite the hands, table and deck count
 * directly and set the play phase, so a test can stage any position without dealing. press feeds
 * keys to keyReleased in order. The assertions then read the game's fields, the computer's table
 * of seen cards, or pixels rendered by screen.
 */
package caltavik;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each test starts the MIDlet as the phone does, headless in MicroEmulator, and presses keys on
 * its Canvas. Cards are written as value*10+suit: 71 is the 7 of denari, 104 the 10 of coppe.
 */
public class ScopettaTest {
    /**
     * Negative codes are the joystick and soft keys as these tests feed them to the Canvas;
     * digits, '*' and '#' are passed as their character codes.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, MENU = -7;

    /**
     * Taken from Scopetta.instance in start; tests read and write its fields directly.
     */
    Scopetta s;

    @Before
    public void start() {
        // The "memory" record store is used so stored language and size from other runs do not
        // reach these tests; phase -1 is the intro every test begins from.
        s = start("memory");
        assertEquals(-1, s.game_phase);
    }

    /** Quits as the menu does, so the next start's record store gets nothing of this one. */
    @After
    public void quit() {
        // Tests that exit the MIDlet themselves leave instance null, so nothing is quit twice.
        if (Scopetta.instance != null) {
            // Pending repaints are serviced first, so none is still queued when quitApp runs.
            s.gameGUI.serviceRepaints();
            Scopetta.quitApp();
        }
    }

    static Scopetta start(String rms) {
        // The system class loader makes the MIDlet's classes the same ones this test refers to;
        // the test relies on Scopetta.instance being set once main returns.
        org.microemu.app.Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "caltavik.Scopetta"});
        return Scopetta.instance;
    }

    void press(int... keys) {
        // Only keyReleased is called, so each key counts once.
        for (int k : keys)
            s.gameGUI.keyReleased(k);
    }

    static carta card(int code) {
        // Splits a two-digit code: 104 gives value 10, suit 4; 71 gives value 7, suit 1.
        return new carta(code / 10, code % 10);
    }

    /** Fills the hand slots in order; 0 leaves a slot empty. */
    static void hand(giocatore p, int... cards) {
        // The count is rebuilt from zero, and slots past the given cards are marked played, so
        // hand(p) with no cards empties every slot.
        p.carte_in_mano = 0;
        for (int i = 0; i < p.max_num_carte; i++) {
            p.mano[i].giocata = i >= cards.length || cards[i] == 0;
            if (!p.mano[i].giocata) {
                // DuplicateCard fills the existing slot object, so mano keeps its own carta
                // objects.
                p.mano[i].DuplicateCard(card(cards[i]));
                p.carte_in_mano++;
            }
        }
    }

    void table(int... cards) {
        for (int i = 0; i < s.board.max_carte_sul_tavolo; i++)
            s.board.rimuovi_dal_tavolo(i);
        for (int i = 0; i < cards.length; i++)
            s.board.aggiungi_al_tavolo(card(cards[i]), i);
    }

    /** Play waits for the human with these hands and table, and this many cards in the deck. */
    void play(int deck, int[] human, int[] pc, int... onTable) {
        // Cards left in the deck: 20 lets play go on after the hands empty, 0 makes this the last
        // hand.
        s.deck.top_index = deck;
        // Both players are reset before hand, so the staged hands are not overwritten.
        s.human_player.inizializza(true);
        s.pc_player.inizializza(true);
        hand(s.human_player, human);
        hand(s.pc_player, pc);
        table(onTable);
        // Phase 1 is where a digit or FIRE plays from the human's hand.
        s.game_phase = 1;
    }

    static int[] cards(int... c) {
        return c;
    }

    static int code(carta c) {
        return c.valore * 10 + c.colore;
    }

    int onTable(int code) {
        // Code 0 counts every card still on the table.
        int n = 0;
        for (int i = 0; i < s.board.max_carte_sul_tavolo; i++)
            if (!s.board.carte_sul_tavolo[i].giocata && (code == 0 || code(s.board.carte_sul_tavolo[i]) == code))
                n++;
        return n;
    }

    static boolean inMazzetto(giocatore p, int code) {
        // Only the first carte_in_mazzetto entries hold collected cards.
        for (int i = 0; i < p.carte_in_mazzetto; i++)
            if (code(p.mazzetto[i]) == code)
                return true;
        return false;
    }

    boolean seen(carta c) {
        // Entry (suit-1)*10 + value-1: the 7 of suit 1 is entry 6, the 10 of suit 4 entry 39;
        // giocata there marks a card the computer has seen.
        return s.unknown.carte_nel_mazzo[(c.colore - 1) * 10 + c.valore - 1].giocata;
    }

    int[] screen() {
        s.gameGUI.serviceRepaints();
        // The Canvas is painted into an image of its own size, and the pixels come back as ints,
        // so two screens can be compared with Arrays.equals.
        Image img = Image.createImage(s.gameGUI.getWidth(), s.gameGUI.getHeight());
        s.gameGUI.paint(img.getGraphics());
        int[] px = new int[img.getWidth() * img.getHeight()];
        img.getRGB(px, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        return px;
    }

    void shows(Displayable d) throws InterruptedException {
        // The display change may come later, so this waits up to 100 times 50 ms before asserting.
        for (int i = 0; i < 100 && Display.getDisplay(s).getCurrent() != d; i++)
            Thread.sleep(50);
        assertSame(d, Display.getDisplay(s).getCurrent());
    }

    @Test
    public void startShowsIntro() {
        assertEquals(s.MyMsg.press_any_key, s.gameGUI.Message);
        assertEquals(3, s.h.max_pages);
    }

    @Test
    public void anyKeyOnIntroDealsNewGame() {
        press(FIRE);
        assertEquals(1, s.game_phase);
        // 40 cards less 8 and 8 in hands and 4 on the table leaves 20.
        assertEquals(20, s.deck.top_index);
        assertEquals(8, s.human_player.carte_in_mano);
        // mazziere 0 now means the computer moved first
        boolean pcFirst = s.mazziere == 0;
        assertEquals(pcFirst ? 7 : 8, s.pc_player.carte_in_mano);
        // If the computer moved first its card either lands on the table or takes cards into its
        // pile; either way table plus pile holds 5 cards.
        assertEquals(pcFirst ? 5 : 4, onTable(0) + s.pc_player.carte_in_mazzetto);
    }

    @Test
    public void computerSeesItsHandTheTableAndPlayedCards() {
        press(FIRE);
        int seenCards = 0;
        for (carta c : s.unknown.carte_nel_mazzo)
            if (c.giocata)
                seenCards++;
        // 12 is the computer's 8 cards plus the 4 on the table; the human's hand is not seen until
        // played.
        assertEquals(12, seenCards);
        for (int i = 0; i < 8; i++)
            assertTrue(seen(s.pc_player.mano[i]));
        // the four opening cards stay in the middle slots even when taken
        for (int i = 2; i < 6; i++)
            assertTrue(seen(s.board.carte_sul_tavolo[i]));
        press('1');
        assertTrue(seen(s.human_player.mano[0]));
        assertFalse(seen(s.human_player.mano[1]));
    }

    @Test
    public void digitPlaysHandSlot() {
        // a single match is taken even where a sum also matches; the computer then plays
        play(20, cards(74, 11), cards(103, 102), 33, 42, 72);
        press('1');
        assertTrue(inMazzetto(s.human_player, 72));
        assertEquals(2, s.human_player.carte_in_mazzetto);
        assertEquals(2, onTable(33) + onTable(42));
        assertEquals(1, s.pc_player.carte_in_mano);
        assertEquals(1, s.game_phase);

        // a card takes the set that adds up to it, and a cleared table is a scopa
        play(20, cards(11, 74), cards(103, 102), 33, 42);
        press('2');
        assertEquals(3, s.human_player.carte_in_mazzetto);
        assertEquals(1, s.human_player.scope);
        // The computer's card is then all that is on the table.
        assertEquals(1, onTable(0));

        // no match: the card lands on an empty slot; 0 plays slot 10; an empty slot does nothing
        play(20, cards(11, 0, 0, 0, 0, 0, 0, 0, 0, 54), cards(103, 102), 33);
        // Slot 9 is empty, so neither hand changes.
        press('9');
        assertEquals(2, s.human_player.carte_in_mano);
        assertEquals(2, s.pc_player.carte_in_mano);
        // Slot 10 holds 54, which matches nothing; the computer's 10 then lands too, leaving 33 in
        // place.
        press('0');
        assertEquals(1, onTable(54));
        assertEquals(1, onTable(33));
        assertEquals(1, s.pc_player.carte_in_mano);

        // no scopa on the last play of the hand
        play(0, cards(54), cards(), 52);
        press('1');
        assertEquals(0, s.human_player.scope);
        assertEquals(4, s.game_phase);
    }

    @Test
    public void joystickPointsAtUnplayedCards() {
        play(20, cards(11, 0, 13, 0, 0, 14), cards(103, 102));
        // the pointer starts on slot 8, wraps right to slot 1, left to slot 6, then slot 3
        press(RIGHT, LEFT, LEFT, FIRE);
        // Index 2 is slot 3, the card the pointer ended on.
        assertTrue(s.human_player.mano[2].giocata);
        assertFalse(s.human_player.mano[0].giocata);
        assertFalse(s.human_player.mano[5].giocata);
        assertEquals(1, s.pc_player.carte_in_mano);
    }

    @Test
    public void severalCapturesWaitForAChoice() {
        play(20, cards(54, 11), cards(103, 102), 22, 33, 44, 14);
        press('1');
        assertEquals(3, s.game_phase);
        assertEquals(2, s.gestore_gioco.num_possibili_pigliate);
        // A digit while a choice waits leaves the phase unchanged.
        press('3');
        assertEquals(3, s.game_phase);
        // UP wraps from the first choice to the last, DOWN back to the first
        press(UP, DOWN, UP, FIRE);
        // The last choice is 44 and 14, which sum to the played 5.
        assertTrue(inMazzetto(s.human_player, 44));
        assertTrue(inMazzetto(s.human_player, 14));
        assertEquals(2, onTable(22) + onTable(33));
        assertEquals(1, s.pc_player.carte_in_mano);
        assertEquals(1, s.game_phase);

        // four aces, four 2s and a 3 make more sums of 7 than the choice list holds: it fills up
        play(20, cards(74, 11), cards(103, 102), 11, 12, 13, 14, 21, 22, 23, 24, 31);
        press('1');
        assertEquals(3, s.game_phase);
        assertEquals(s.gestore_gioco.max_pigliate, s.gestore_gioco.num_possibili_pigliate);
    }

    @Test
    public void lastPlayShowsTheCardsCollected() {
        play(20, cards(54, 11), cards(), 22, 33, 44, 14);
        press('#');
        assertEquals(1, s.game_phase);
        int[] inPlay = screen();
        press('*');
        assertFalse(java.util.Arrays.equals(inPlay, screen()));
        press('*');
        assertArrayEquals(inPlay, screen());

        press('1', '2');
        press(RIGHT, UP);
        assertEquals(6, s.game_phase);
        int[] row = s.gestore_gioco.possibili_pigliate[s.gestore_gioco.pigliata_stores_index];
        // The chosen row lists table slot indices ended by -1: slots 2 and 3 hold 44 and 14.
        assertArrayEquals(new int[] {2, 3, -1}, java.util.Arrays.copyOf(row, 3));
        int[] plain = screen();
        press(DOWN);
        assertEquals(6, s.game_phase);
        assertFalse(java.util.Arrays.equals(plain, screen()));
        press('5');
        assertEquals(1, s.game_phase);
    }

    @Test
    public void emptyHandsDealAgainThenTheHandIsScored() {
        // The dealer is fixed so the deal of the next hand does not vary between runs.
        s.mazziere = 1;
        play(20, cards(11), cards(103));
        press('1');
        // The human's 11 and the computer's 103 both land on the empty table, both hands are
        // empty, and 10 each are dealt from the last 20.
        assertEquals(0, s.deck.top_index);
        assertEquals(10, s.human_player.carte_in_mano);
        assertEquals(10, s.pc_player.carte_in_mano);

        // the last play: the table's cards go to the computer, who collected last
        play(0, cards(53), cards(23), 52, 24, 91);
        for (int c : cards(11, 31, 12))
            s.human_player.add_to_mazzetto(card(c));
        s.pc_player.add_to_mazzetto(card(71));
        s.human_player.scope = 1;
        press('1');
        assertEquals(4, s.game_phase);
        assertTrue(inMazzetto(s.pc_player, 91));
        // The human took 52 with 53, making 5 cards with the three added; the computer's 23 takes
        // 24 and the leftover 91 follows, so it holds 71, 23, 24, 91.
        assertEquals(5, s.human_player.carte_in_mazzetto);
        // human: most cards, primiera (47 to 45), a scopa; computer: the settebello; denari 2 to 2
        assertEquals(3, s.human_player.parziale_punti);
        assertEquals(1, s.pc_player.parziale_punti);
        assertEquals(3, s.human_player.totale_punti);
    }

    @Test
    public void scoreScreenGoesOnUntilAWinnerLeads() {
        s.game_phase = 4;
        s.human_player.totale_punti = 11;
        s.pc_player.totale_punti = 11;
        // A tie at 11 deals a new hand and keeps the totals.
        press(FIRE);
        assertEquals(1, s.game_phase);
        assertEquals(8, s.human_player.carte_in_mano);
        assertEquals(11, s.human_player.totale_punti);

        s.game_phase = 4;
        s.human_player.totale_punti = 12;
        press(FIRE);
        assertEquals(5, s.game_phase);
        // At 12 to 11 the match ends with winner 0, the human; FIRE then returns to the intro.
        assertEquals(0, s.gestore_gioco.winner);
        press(FIRE);
        assertEquals(-1, s.game_phase);

        s.gestore_gioco.SetMaxPuntiPartita(5);
        s.game_phase = 4;
        s.human_player.totale_punti = 0;
        s.pc_player.totale_punti = 6;
        press(FIRE);
        assertEquals(5, s.game_phase);
        // With the target set to 5, the computer's 6 to 0 wins, giving winner 1.
        assertEquals(1, s.gestore_gioco.winner);
    }

    @Test
    public void menuOpensAndResumes() {
        press(MENU);
        assertEquals(-3, s.game_phase);
        // MENU also closes the menu, back to the phase it came from.
        press(MENU);
        assertEquals(-1, s.game_phase);
        play(20, cards(11), cards(12));
        press(MENU);
        assertEquals(-3, s.game_phase);
        // UP wraps to item 6, DOWN back to item 1, resume
        press(UP, DOWN, FIRE);
        assertEquals(1, s.game_phase);
    }

    @Test
    public void languageSwitchesEveryText() {
        press(MENU, '2');
        assertEquals(1, s.MyMsg.CurrentLanguage);
        assertEquals("press any key", s.MyMsg.press_any_key);
        assertEquals("Resize", s.MyMsg.cmd_resize);
        assertEquals("Player", s.human_player.Nome);
        assertEquals("You", s.human_player.NomeShort);
        // The menu stays open after a language switch, so '2' alone switches back.
        press('2');
        assertEquals(0, s.MyMsg.CurrentLanguage);
        assertEquals("premi un tasto", s.MyMsg.press_any_key);
        assertEquals("Giocatore", s.human_player.Nome);
    }

    @Test
    public void helpPagesWrap() throws InterruptedException {
        help h = s.h;
        press(MENU, '3');
        shows(h);
        assertEquals(-1, s.game_phase);
        assertEquals("[1/3]: Prese e scope", h.pag_field.getText());
        // Previous from page 1 wraps to page 3, Next from page 3 to page 1.
        h.commandAction(h.CmdPrevious, h);
        assertTrue(h.pag_field.getText().startsWith("[3/3]: "));
        h.commandAction(h.CmdNext, h);
        assertTrue(h.pag_field.getText().startsWith("[1/3]: "));
        h.commandAction(h.CmdExit, h);
        shows(s.gameGUI);

        press(MENU, '2', '3');
        shows(h);
        // Switching to English first shows the help in English.
        assertTrue(h.pag_field.getText().startsWith("[1/3]: Captures and scope"));
    }

    @Test
    public void resizeChangesThePlayHeight() {
        int height = s.gameGUI.MyHeight;
        press(MENU, '4');
        assertEquals(-2, s.game_phase);
        // MENU is ignored while resizing.
        press(MENU);
        assertEquals(-2, s.game_phase);
        press(UP, UP, DOWN);
        s.gameGUI.keyRepeated(UP);
        // Net one UP from keyReleased plus one from keyRepeated: each UP takes one from MyHeight,
        // DOWN adds one.
        assertEquals(height - 2, s.gameGUI.MyHeight);
        press(FIRE);
        // FIRE ends the resize and returns to the menu.
        assertEquals(-3, s.game_phase);
    }

    @Test
    public void restartStartsFromZero() {
        s.human_player.totale_punti = 7;
        s.pc_player.totale_punti = 9;
        press(MENU, '5');
        // Totals start from zero and a new hand is dealt at once.
        assertEquals(1, s.game_phase);
        assertEquals(0, s.human_player.totale_punti);
        assertEquals(0, s.pc_player.totale_punti);
        assertEquals(8, s.human_player.carte_in_mano);
    }

    @Test
    public void exitStoresLanguageAndSize() {
        quit();
        // The "file" record store keeps what one run stores for the next start.
        s = start("file");
        int language = 1 - s.MyMsg.CurrentLanguage;
        int height = s.gameGUI.MyHeight - 1;
        // English or Italian is flipped, UP shrinks the height by one, FIRE leaves the resize, and
        // '6' exits.
        press(MENU, '2', '4', UP, FIRE, '6');
        assertNull(Scopetta.instance);

        s = start("file");
        assertEquals(language, s.MyMsg.CurrentLanguage);
        assertEquals(height, s.gameGUI.MyHeight);
        assertEquals(s.MyMsg.human_name, s.human_player.Nome);
        assertEquals(s.MyMsg.human_name_short, s.human_player.NomeShort);
        assertEquals(s.MyMsg.press_any_key, s.gameGUI.Message);
    }

    @Test
    public void computerPrefersSettebelloSweepAndSafety() {
        play(20, cards(11), cards(32, 72), 71, 33);
        s.gestore_gioco.pc_play();
        // 72 takes the settebello rather than 32 taking 33.
        assertTrue(inMazzetto(s.pc_player, 71));

        play(20, cards(11), cards(44, 74), 42, 33);
        s.gestore_gioco.pc_play();
        assertEquals(0, onTable(0));
        // 74 takes 42 and 33 together, clearing the table.
        assertEquals(1, s.pc_player.scope);

        // 8 leaves 10 on the table, which an unseen 10 sweeps; 9 leaves 11
        play(20, cards(11), cards(84, 94), 22);
        s.gestore_gioco.pc_play();
        assertEquals(1, onTable(94));

        // once every 10 has been seen, the first of the two equal cards is played
        table(101, 102, 103, 104);
        play(20, cards(11), cards(84, 94), 22);
        s.gestore_gioco.pc_play();
        assertEquals(1, onTable(84));

        // beside 8 and 2, a 5 makes 7 with the 2 and a 4 makes 6, which unseen cards take
        play(20, cards(11), cards(52, 42, 13), 82, 22);
        s.gestore_gioco.pc_play();
        // The ace matches nothing and leaves 8, 2 and 1 on the table.
        assertEquals(1, onTable(13));
    }

    @Test
    public void demoEndsOnceFewCardsRemain() throws InterruptedException {
        s.DemoVersion = true;
        play(17, cards(11, 12), cards(103));
        press('1');
        // With 17 cards left after the deal, play switches to phase 666 and the demo screen.
        assertEquals(666, s.game_phase);
        shows(s.demo_frame);
        s.demo_frame.commandAction(s.demo_frame.CmdExit, s.demo_frame);
        // Its Exit command ends the MIDlet.
        assertNull(Scopetta.instance);
    }
}
