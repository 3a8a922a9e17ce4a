/*
 * Holds the game's texts, and the help file name, as public string fields that other code reads
 * directly, such as MyMsg.scopa when a scopa is shown. The integer CurrentLanguage picks the set,
 * and set_messages rewrites the fields for Italian (0) or English (1). Both the constructor and
 * switch_language end by calling set_messages, so a language change takes effect through those
 * paths. Changing CurrentLanguage directly leaves the old strings in place until set_messages runs
 * again.
 */
package caltavik;

public class messaggi {
    
    /**
     * Language selector: 0 is Italian and 1 is English, matching the two cases of set_messages.
     * Any other value matches no case, so the strings keep whatever they held before.
     */
    public int CurrentLanguage               = 0;
    
    /**
     * These initial values are what the object holds before the constructor runs set_messages. For
     * language 0 or 1, every field except primiera is overwritten there, so a text change belongs
     * in set_messages rather than only in this list.
     */
    public String resize_title               = "SIZE SETTING";
    public String resize_updown              = "use UP/DOWN arrows";
    public String resize_fire                = "use FIRE to accept";
    public String press_any_key              = "press any key";
    public String choose                     = "Choose:";
    public String last_played                = "Last played card:";
    public String last_collected             = "Last collected cards:";
    public String my_turn                    = "My turn.";
    public String your_turn                  = "Your turn.";
    public String human_name                 = "Player";
    public String human_name_short           = "Pl.";
    public String pc_name                    = "Mobile";
    public String pc_name_short              = "Mo.";
    public String first_turn                 = "1st turn";
    public String second_turn                = "2nd turn";
    public String score                      = "Score";
    public String carte                      = "cards";
    public String denari                     = "denari";
    /**
     * Neither case of set_messages assigns this field, so this initializer is the text in both
     * languages.
     */
    public String primiera                   = "primiera";
    public String sette_bello                = "7bello";
    public String scope                      = "scope";
    public String partial                    = "partial";
    public String total                      = "total";
    public String you_won                    = "You Won!";
    public String congratulation             = "Congratulations!";
    public String you_lost                   = "You lost!";
    public String try_again                  = "...try again!";
    public String scopa                      = "Scopa!";
    public String next_pag                   = "next";
    public String previous_pag               = "previous";
    public String back_to_game               = "back";
    /**
     * Name of the help text for the current language; set_messages swaps it between the Italian
     * and English names together with the other strings.
     */
    public String help_file                  = "help_en.txt";
    public String cmd_help                   = "Help";
    public String cmd_resume                 = "Resume";
    public String cmd_language               = "->Italiano";
    public String cmd_restart                = "Restart";
    public String cmd_resize                 = "Restart";
    public String cmd_exit                   = "Exit";
    
    public void switch_language()
    {
    	// Subtracting from 1 flips 0 to 1 and 1 to 0, and set_messages then reloads the texts, so
    	// two calls return to the starting language.
    	CurrentLanguage = 1 - CurrentLanguage;
    	set_messages();
    }
    
    public void set_messages()
    {
        // Each case assigns the texts for one language, so a new field needs an assignment in both
        // cases to be translated either way.
        switch (CurrentLanguage)
        {
            // In this set cmd_language names English, the language switch_language moves to; the
            // English set names Italian in the same way.
            case 0: // italiano
                resize_title    = "IMPOSTA SCHERMO";
                resize_updown   = "SU/GIU' per cambiare";
                resize_fire     = "FUOCO per accettare";
                press_any_key   = "premi un tasto";
                choose          = "Cosa prendi?";
                last_played     = "Ultima carta giocata:";
                last_collected  = "Ultime carte raccolte:";
                my_turn         = "Tocca a me.";
                your_turn       = "Tocca a te.";
                human_name      = "Giocatore";
                human_name_short= "Tu";
                pc_name         = "Mobile";
                pc_name_short   = "Cell";
                first_turn      = "1\u00b0 turno";
                second_turn     = "2\u00b0 turno";
                score           = "PUNTEGGI";
                carte           = "carte";
                denari          = "denari";
                sette_bello     = "7bello";
                scope           = "scope";
                partial         = "parziale";
                total           = "totale";
                you_won         = "Hai vinto!";
                congratulation  = "Mi concedi la rivincita?";
                you_lost        = "Hai perso!";
                try_again       = "...rivincita?";
                scopa           = "Scopa!";
                next_pag        = "avanti";
                previous_pag    = "dietro";
                back_to_game    = "gioca";
                help_file       = "help_it.txt";
                cmd_help        = "Guida";
                cmd_resume      = "Riprendi";
                cmd_language    = "->English";
                cmd_restart     = "Riavvia";
                cmd_resize      = "Dimensioni";
                cmd_exit        = "Esci";    
            break;
            case 1:
                resize_title    = "SIZE SETTING";
                resize_updown   = "use UP/DOWN arrows";
                resize_fire     = "use FIRE to accept";
                press_any_key   = "press any key";
                choose          = "Choose:";
                last_played     = "Last played card:";
                last_collected  = "Last collected cards:";
                my_turn         = "My turn.";
                your_turn       = "Your turn.";
                human_name      = "Player";
                human_name_short= "You";
                pc_name         = "Mobile";
                pc_name_short   = "Cell";
                first_turn      = "1st turn";
                second_turn     = "2nd turn";
                score           = "SCORE";
                carte           = "cards";
                denari          = "denari";
                sette_bello     = "7bello";
                scope           = "scope";
                partial         = "partial";
                total           = "total";
                you_won         = "You Won!";
                congratulation  = "Congratulations!";
                you_lost        = "You lost!";
                try_again       = "...try again!";
                scopa           = "Scopa!";
                next_pag        = "next";
                previous_pag    = "previous";
                back_to_game    = "back";
                help_file       = "help_en.txt";
                cmd_help        = "Help";
                cmd_resume      = "Resume";
                cmd_language    = "->Italiano";
                cmd_restart     = "Restart";
                cmd_resize      = "Resize";
                cmd_exit        = "Exit";    
            break;            
        }
    }

    /**
     * Field initializers run first, then set_messages replaces them with the chosen language; for
     * example new messaggi(0) leaves your_turn as "Tocca a te.".
     */
    public messaggi(int language)
    {
        CurrentLanguage = language;
        set_messages();
    }

}
