/*
 * Draws every screen of a two-player card game on an MIDP Canvas and turns key presses into game
 * actions. paint() chooses a drawing target, an off-screen image when the platform does not
 * double-buffer, and switch_paint() then picks one draw routine from Scopetta.instance.game_phase.
 * The key handlers change that same phase field, or call the game manager, and then request a
 * repaint, so the phase value is the state that links input to drawing. The layout fields (card
 * size, hand spacing, board offsets) come from verify_card_size() during LoadCards(), which needs
 * inizializza() and LoadMainImages() to have run first. Animations are synchronous: MoveCard()
 * steps FloatingCard through intermediate positions, forcing a paint and busy-waiting at each
 * step, so every anim_* caller blocks until the move ends.
 */
package caltavik;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GUI extends Canvas
{
    /**
     * Resource folder prefixes. Card faces load as cards_path + "/" + short suit name + value +
     * ".png", and the intro, hand and winner pictures load from generic_path.
     */
    private String cards_path = "/cards";
    private String generic_path = "/generic";

    /**
     * Scaled in LoadMainImages so it fits the canvas width and leaves two text lines of height
     * free.
     */
    private Image ImageIntro = null;

    /**
     * Set just before quitting, so keyReleased skips its closing repaint.
     */
    private boolean dontrepaint = false;

    /**
     * Number of hand slots. It sets the hand spacing and is the wrap limit for SelectedCard, which
     * runs from 1 to this value.
     */
    private int max_carte_in_hand = 10;

    /**
     * 1-based hand slot under the pointer. It is -1 when the hand is empty and while a FIRE play
     * is in progress; DrawHand is only called when it is above 0.
     */
    private int SelectedCard = 8;
    /**
     * Keeps the selected slot while SelectedCard is held at -1 during human_play.
     */
    private int OldSelectedCard = 0;
    /**
     * 1-based row among the possible captures in the choosing screen; reset to 1 after FIRE
     * confirms a choice.
     */
    private int SelectedPigliata = 1;
    /**
     * 1-based menu row from 1 to 6; UP and DOWN wrap around at both ends.
     */
    private int SelectedMenu = 1;

    /**
     * True in pointer mode. Digit keys clear it and direction keys set it again; the hand pointer
     * image is only drawn while it is true.
     */
    private boolean UseJoy = true;

    private Image ImageHand = null;

    /**
     * Start time for CALwait, kept in a field rather than a local.
     */
    private long T0 = 0;

    //BorderSize
    private int BS = 2;

    /**
     * Height of the bottom toolbar strip; inizializza overwrites this default with 11 before using
     * it.
     */
    public int ToolBarSize = 12;

    /**
     * Drawing area width and height, toolbar excluded. A value of -1 means not yet set, so
     * inizializza takes the canvas size; the resize screen changes MyHeight afterwards.
     */
    public int MyWidth = -1;
    public int MyHeight = -1;

    /**
     * Height of the medium system font, used as the row pitch for every text line.
     */
    private int FontHeight = 0;

    /**
     * Default card size. LoadCards replaces it with the size of back.png, and verify_card_size may
     * shrink it.
     */
    private int CardWidth = 24;
    private int CardHeight = 38;

    /**
     * Face images indexed (suit - 1) * 10 + (value - 1); for example suit 3, value 7 gives slot
     * 26.
     */
    private Image[] CardsImages = new Image[40];
    private Image Image_back = null;

    /**
     * Pixels of each hand pushed off-screen. The PC hand is drawn at y = -mano_pc_YOffset, so with
     * 4/5 hidden only the lower fifth of its cards shows.
     */
    private int mano_human_YOffset = 0;
    private int mano_pc_YOffset = CardHeight * 4 / 5;

    /**
     * Toggled by '*' or DOWN. When true, DrawCard overlays each card's value in its top-right
     * corner.
     */
    private boolean show_numbers = false;

    /**
     * Hand layout: left edge and the gap between slots. The gap goes negative when ten cards are
     * wider than the screen, which makes the slots overlap.
     */
    private int mano_HLeft = 0;
    private int mano_CardDistance = 0;
    private int mano_i = 0;

    /**
     * Board layout. Cards step right by CardWidth - board_HCardDistance, even and odd indexes sit
     * on two rows, and board_VCardDistance spreads those rows apart.
     */
    private int board_HLeft = 0;
    private int board_HCardDistance = 0;
    private int board_VCardDistance = 0;
    private int board_i = 0;

    /**
     * MoveCard step counter and the pause per step. With 4 steps, three frames are shown, so one
     * move lasts about 225 ms.
     */
    private int move_i = 0;
    private int MoveWaitTime = 75; //milliseconds

    /**
     * Hand row y for animations: 0 for the PC hand and MyHeight - CardHeight for the human hand.
     */
    private int anim_p2b_Yoffset = 0;

    /**
     * Endpoints used by anim_collect_pigliata: the hand slot (X0, Y0) and the current board card
     * (X1, Y1), plus the index into the capture list.
     */
    private int anim_cp_X0;
    private int anim_cp_Y0;
    private int anim_cp_X1;
    private int anim_cp_Y1;
    private int anim_cp_k = 0;

    /**
     * Text shown in a centred box during play, or at the bottom of the intro screen; an empty
     * value draws no box.
     */
    public String Message = "";
    int MsgWidth = 0;

    //Reference to the Messages class
    private messaggi msg_handler;

    //Buffer image for backbuffer
    private Image offscreen = null;
    /**
     * The canvas Graphics from the current paint call; the off-screen frame is copied onto it.
     */
    private Graphics saved = null;

    /**
     * The message holder supplies every label drawn here. When the platform does not
     * double-buffer, a canvas-sized image is allocated so each frame is composed off-screen and
     * copied in a single drawImage.
     */
    public GUI(messaggi in_msg)
    {
        msg_handler = in_msg;

        if (isDoubleBuffered() == false)
        {
            offscreen = Image.createImage(getWidth(),getHeight());
        }
    }

    /**
     * Only fills sizes that are unset (<= 0), so a height adjusted on the resize screen is kept.
     * ToolBarSize is fixed at 11 before MyHeight is derived, so the toolbar strip is taken off the
     * canvas height.
     */
    protected void inizializza()
    {
        if (MyWidth <= 0)
            MyWidth = getWidth();

        ToolBarSize = 11;

        if (MyHeight <= 0)
            MyHeight = getHeight() - ToolBarSize;

        FontHeight = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM).getHeight();
    }

    /**
     * Loads the intro and pointer images. The intro is scaled first to fit the height minus two
     * text lines, then to fit the width; passing -1 keeps the aspect ratio. For example, with a
     * 176x208 canvas and FontHeight 16, a 200x220 intro becomes 160x176, and 160 already fits the
     * width. Needs FontHeight, so inizializza must run first.
     */
    protected void LoadMainImages()
    {
        try
        {
            ImageIntro = Image.createImage(generic_path + "/intro.png");
            ImageHand = Image.createImage(generic_path + "/hand.png");
        }
        catch (IOException ex0)
        {}

        if (ImageIntro.getHeight() > getHeight() - 2 * FontHeight)
            ImageIntro = resizeImage(ImageIntro,-1,(getHeight() - 2 * FontHeight));
        if (ImageIntro.getWidth() > getWidth())
            ImageIntro = resizeImage(ImageIntro,getWidth(),-1);
    }

    /**
     * Sets the medium font on the canvas Graphics, draws the frame through switch_paint, and
     * copies it to the screen when an off-screen buffer exists.
     */
    protected void paint(Graphics graphics)
    {
        Graphics g;

		//Set the default "big" font for the current graphics
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));

        saved = graphics;

        if (offscreen != null)
        {
            g = offscreen.getGraphics();
        }
        else
        {
            g = graphics;
        }

        switch_paint(g);

        // g differs from saved only when drawing went to the off-screen image.
        if (g != saved)
        {
            saved.drawImage(offscreen,0,0,Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Maps game phases to screens: -99 and -1 show the intro, -3 the menu, 0 to 2 play, 3 choosing
     * a capture, 4 scores, 5 the winner, 6 the last capture, and -2 the resize screen. Phase 666
     * switches the display to demo_frame instead of drawing, and any other value draws nothing.
     */
    private void switch_paint(Graphics graphics)
    {
        switch (Scopetta.instance.game_phase)
        {
        case -99:
        case -1:
            draw_intro(graphics);
            break;
        case 666:
            Display.getDisplay(Scopetta.instance).setCurrent(Scopetta.instance.demo_frame);
            break;
        case -3:
            draw_menu(graphics);
            break;
        case 0:
        case 1:
        case 2:
            draw_normal_playing_mode(graphics);
            break;
        case 3:
            draw_choosing_pigliata(graphics);
            break;
        case 4:
            draw_punteggi_giocatori(graphics);
            break;
        case 5:
            draw_winner(graphics);
            break;
        case 6:
            draw_last_pigliata(graphics);
            break;
        case -2:
            draw_resize_screen(graphics);
            break;
        }
    }

    /**
     * Takes the card size from back.png, lets verify_card_size fit it to the screen, and then
     * rescales the pointer image by the same width ratio, the back image, and each of the 40 faces
     * when needed. A progress message is painted after each face. ImageHand must already be loaded
     * for the rescale.
     */
    public void LoadCards()
    {
        int c;
        int v;
        carta DummyCard = new carta();
        boolean resize = false;

        try
        {
            Image_back = Image.createImage(cards_path + "/back.png");
            CardWidth = Image_back.getWidth();
            CardHeight = Image_back.getHeight();
        }
        catch (IOException ex)
        {}

        resize = verify_card_size(Image_back.getWidth(),Image_back.getHeight());

        if (resize == true)
            ImageHand = resizeImage(ImageHand,ImageHand.getWidth() * CardWidth / Image_back.getWidth(),-1);

        if (resize == true)
            Image_back = resizeImage(Image_back,CardWidth,CardHeight);

        int indice = 0;

        // Suits 1..4 and values 1..10. Setting colore on the dummy card lets GetShortColore supply
        // the file name prefix.
        for (c = 1; c <= 4; c++)
        {
            for (v = 1; v <= 10; v++)
            {
                DummyCard.colore = c;

                try
                {
                    indice = (c - 1) * 10 + (v-1) ;

                    CardsImages[indice] = Image.createImage(cards_path + "/" + DummyCard.GetShortColore() + v + ".png");

                    if (resize == true)
                        CardsImages[indice] = resizeImage(CardsImages[indice],CardWidth,CardHeight);

                    // Progress is index * 100 / 40, so the last value shown is 97% (39 * 100 /
                    // 40); the key prompt replaces it afterwards.
                    Message = "Loading..." + (indice * 100 / 40) + "%";
                    repaint();
                    serviceRepaints();

                }

                catch (IOException ex)
                {}
            }
        }

        Message = msg_handler.press_any_key;
    }

    /**
     * Height used by the two board rows plus the visible parts of both hands. For example,
     * CardHeight 38, PC offset 30, human offset 0 and no row gap give 76 + 38 + 8 = 122.
     */
    private int vertical_occupied_space()
    {
        return 2 * CardHeight + 2 * board_VCardDistance + (CardHeight - mano_human_YOffset) + (CardHeight - mano_pc_YOffset);
    }

    /**
     * Fits the cards to the screen and returns true when the size changed and the images must be
     * rescaled. Five cards must fit across; if not, width becomes MyWidth / 5 and height scales
     * with it. For example, MyWidth 128 and a 30x46 back give 25x39. If the stack is then too
     * tall, for example 125 + 4 > MyHeight 100, num_of_cards = 125 / 39 = 3, so CardWidth = 25 *
     * 96 / 3 / 39 = 20 and CardHeight = 96 / 3 = 32.
     */
    private boolean verify_card_size(int CW, int CH)
    {
        boolean output = false;

        //Initialize with default values
        mano_CardDistance = (MyWidth - max_carte_in_hand * CardWidth) / (max_carte_in_hand - 1);

        board_HCardDistance = CardWidth / 2 - 1;
        board_VCardDistance = 0;

        board_HLeft = (MyWidth - 5 * CardWidth - 4 * BS) / 2 - 1;

        if (CW * 5 > MyWidth)
        {
            CardHeight = CH * MyWidth / 5 / CW;
            CardWidth = MyWidth / 5;

            board_VCardDistance = 0;

            mano_pc_YOffset = CardHeight * 4 / 5;

            output = true;
        }

        if (vertical_occupied_space() + 2 * BS > MyHeight)
        {
            int num_of_cards = vertical_occupied_space() / CardHeight;

            // Must precede the next line, because it scales by the old CardHeight.
            CardWidth = CardWidth * (MyHeight - 2 * BS) / num_of_cards / CardHeight;
            CardHeight = (MyHeight - 2 * BS) / num_of_cards;
            output = true;
        }

        // Derived spacing is recomputed from the final card size. For example, MyWidth 176 and
        // CardWidth 24 give a hand gap of (176 - 240) / 9 = -7 and a board left edge of (176 - 120
        // - 8) / 2 - 1 = 23.
        mano_CardDistance = (MyWidth - max_carte_in_hand * CardWidth) / (max_carte_in_hand - 1);
        mano_pc_YOffset = CardHeight * 4 / 5;
        mano_human_YOffset = 0;

        board_HCardDistance = CardWidth / 2 - 1;
        board_VCardDistance = 0;

        board_HLeft = (MyWidth - 5 * CardWidth - 4 * BS) / 2 - 1;

        return output;
    }

    /**
     * Nearest-neighbour scaling. A -1 height is derived from the width, or a -1 width from the
     * height, keeping the aspect ratio. Steps are kept in thousandths to limit integer rounding:
     * going from 48 to 24 pixels gives dx1000 = 2000, so output x 5 reads source x 10. Each pixel
     * is copied with its own getRGB call, and alpha is kept by createRGBImage.
     */
    private Image resizeImage(Image image, int newWidth, int newHeight)
    {
        int sourceWidth = image.getWidth();
        int sourceHeight = image.getHeight();

        if (newHeight == -1)
        {
            newHeight = (newWidth * sourceHeight) / sourceWidth;
        }
        else
        {
            if (newWidth == -1)
                newWidth = (newHeight * sourceWidth) / sourceHeight;
        }

        //Creo un nuovo vettore di elementi Integer in cui inserisco l'immagine ridimensionata
        int[] new_png = new int[newWidth * newHeight];
        int dx1000 = (sourceWidth * 1000) / newWidth;
        int dy1000 = (sourceHeight * 1000) / newHeight;

        for (int y = 0; y < newHeight; y++)
        {
            for (int x = 0; x < newWidth; x++)
            {
                image.getRGB(new_png, (x + y * newWidth), 1, x *dx1000/1000, y *dy1000/1000, 1, 1);
            }
        }

        return Image.createRGBImage(new_png, newWidth, newHeight, true);
    }

    //Busy wait for the given number of milliseconds
    private void CALwait(long mill)
    {
        T0 = System.currentTimeMillis();
        while (System.currentTimeMillis() - T0 < mill)
        {
        }
    }

    /**
     * Fills the whole canvas red, then draws the current area (MyWidth by MyHeight + ToolBarSize)
     * in board colour with its border, diagonals and an inscribed ellipse. Any red left visible
     * shows canvas space outside the area. The dot and two triangles mark the UP and DOWN
     * controls.
     */
    private void draw_resize_screen(Graphics g)
    {
        int W = MyWidth;
        int H = MyHeight + ToolBarSize;

        g.setColor(0xFF0000);

        g.fillRect(0,0,W,getHeight() * 2);

        g.setColor(BoardColor);
        g.fillRect(0, 0, W, H);

        g.setColor(LabelPointsForeColor);
        g.drawRect(0,0,W-1,H-1);

        g.setColor(LabelPointsForeColor);
        g.drawLine(0,0,W,H);
        g.drawLine(W,0,0,H);

        g.drawArc(0,0,W-1,H-1,0,360);

        // Triangle size, centre dot diameter and the gap between the dot and each triangle, in
        // pixels.
        int RS = 20;
        int CS = 15;
        int SB = 3;

        g.setColor(MessageForeColor);
        g.fillArc((W - CS) / 2,(H- CS) / 2,CS,CS,0,360);
        //up
        g.fillTriangle((W - RS) / 2,(H - RS) / 2 - SB,(W + RS) / 2,(H - RS) / 2 - SB,W/2,H/2 - RS - SB);
        //down
        g.fillTriangle((W - RS) / 2,(H + RS) / 2 + SB,(W + RS) / 2,(H + RS) / 2 + SB,W/2,H/2 + RS + SB);

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

        int CD = g.getFont().getHeight();

        print_resize_message(Scopetta.instance.MyMsg.resize_title, 1, g, true);

        // Shows the current area, for example "[ 176 x 208 ]".
        print_resize_message("[ " + W + " x " + H + " ]",CD + 1,g,true);

        print_resize_message(Scopetta.instance.MyMsg.resize_updown,H / 2 - 4 * CD,g,true);
        print_resize_message(Scopetta.instance.MyMsg.resize_fire,H / 2 + 3 * CD,g,true);
    }

    /**
     * Centres text on the full canvas width, not MyWidth. When filled is true, it first paints a
     * board-coloured box exactly the size of the text so the text stays readable over the lines.
     */
    private void print_resize_message(String Msg,int y,Graphics g,boolean filled)
    {
        int CVD;

        CVD = g.getFont().stringWidth(Msg);

        int CD = g.getFont().getHeight();

        int W = getWidth();

        if (filled == true)
        {
            g.setColor(BoardColor);
            g.fillRect((W - CVD) / 2, y, CVD, CD);
        }

        g.setColor(MessageForeColor);
        g.drawString(Msg, W / 2, y, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Black background with the intro image centred. The message sits on the last text line of the
     * full area, toolbar included.
     */
    private void draw_intro(Graphics graphics)
    {
        draw_board(graphics,0);
        graphics.drawImage(ImageIntro,MyWidth/2,MyHeight/2,Graphics.VCENTER|Graphics.HCENTER);
        graphics.setColor(MessageForeColor);

        if (Message == "")
        {
            Message = msg_handler.press_any_key;
        }

        graphics.drawString(Message,MyWidth/2,MyHeight - FontHeight + ToolBarSize,Graphics.TOP|Graphics.HCENTER);

        if (Scopetta.instance.DemoVersion)
            graphics.drawString("DEMO VERSION", MyWidth/2, 0, Graphics.TOP|Graphics.HCENTER);
    }

    /**
     * Field initializers run in order, so the aliases below copy BoardColor and MessageForeColor
     * at construction and do not follow later changes.
     */
    private int BoardColor = 0x329632;

    private int ToolBarLine = 0xFFFF00;
    private int ToolBarBack = 0x000000;

    private int MessageBackColor = 0xFF0000;
    private int MessageBackBoundaryColor = 0xFFFF00;
    private int MessageForeColor = 0xFFFFFF;

    private int ChoosingBackColor = BoardColor;
    private int ChoosingForeColor = MessageForeColor;

    private int LabelPointsForeColor = MessageForeColor;
    private int LabelScoreBackColor = 0x000000;
    private int LabelScoreForeColor = 0xFFFFFF;

    /**
     * Black strip below MyHeight with a yellow top line, "menu" at the right and a turn label at
     * the left. The default font is restored afterwards so later text keeps its normal size.
     */
    private void draw_toolbar(Graphics graphics, boolean playing)
    {
        graphics.setColor(ToolBarBack);
        graphics.fillRect(0,MyHeight,MyWidth,ToolBarSize + 1);

        graphics.setColor(ToolBarLine);
        graphics.drawLine(0,MyHeight,MyWidth,MyHeight);

        graphics.setColor(MessageForeColor);

        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        graphics.drawString("menu",MyWidth,MyHeight + ToolBarSize - 1,Graphics.BASELINE | Graphics.RIGHT);

        // The deck's top_index picks the label: first_turn while it is above 19, otherwise
        // second_turn.
        if (Scopetta.instance.deck.top_index > 19)
            graphics.drawString(" " + msg_handler.first_turn,0,MyHeight + ToolBarSize - 1,Graphics.BASELINE | Graphics.LEFT);
        else
            graphics.drawString(msg_handler.second_turn,0,MyHeight + ToolBarSize - 1,Graphics.BASELINE | Graphics.LEFT);

        graphics.setFont(Font.getDefaultFont());
    }

    /**
     * Red title bar on the first text row, then six item rows below it.
     */
    private void draw_menu(Graphics g)
    {
        int i = 0;

        draw_board(g, BoardColor);

        g.setColor(MessageBackColor);
        g.fillRect(0,0,MyWidth-1,FontHeight);
        g.setColor(MessageBackBoundaryColor);
        g.drawRect(0,0,MyWidth-1,FontHeight);

        g.setColor(MessageForeColor);
        g.drawString("-= MENU =-", MyWidth / 2,FontHeight,Graphics.BOTTOM|Graphics.HCENTER);

        g.setColor(MessageForeColor);

        for (i = 1; i <= 6; i++)
        {
            draw_menu_item(g,i);
        }
    }

    /**
     * Row i is highlighted from (i + 1) * FontHeight, and its text is bottom-aligned at (i + 2) *
     * FontHeight, so the text sits inside the highlight. For example, with FontHeight 16, item 3
     * spans 64 to 80.
     */
    private void draw_menu_item(Graphics g, int i)
    {
        String TempMenuName = "";
        switch (i)
        {
        case 1:
            TempMenuName = msg_handler.cmd_resume;
            break;
        case 2:
            TempMenuName = msg_handler.cmd_language;
            break;
        case 3:
            TempMenuName = msg_handler.cmd_help;
            break;
        case 4:
            TempMenuName = msg_handler.cmd_resize;
            break;
        case 5:
            TempMenuName = msg_handler.cmd_restart;
            break;
        case 6:
            TempMenuName = msg_handler.cmd_exit;
            break;

        }

        int RoundRectSize = 8;
        if (SelectedMenu == i)
        {
            g.setColor(MessageBackColor);
            g.fillRoundRect(0,(i + 1) * FontHeight,MyWidth-1,FontHeight,RoundRectSize,RoundRectSize);
            g.setColor(MessageBackBoundaryColor);
            g.drawRoundRect(0,(i + 1) * FontHeight,MyWidth-1,FontHeight,RoundRectSize,RoundRectSize);
        }

        g.setColor(MessageForeColor);

        g.drawString(TempMenuName, MyWidth / 2,(i + 2) * FontHeight,Graphics.BOTTOM|Graphics.HCENTER);

        g.drawString(" " + i + ":",0,(i + 2) * FontHeight,Graphics.BOTTOM|Graphics.LEFT);
    }

    /**
     * Painter's order: board, both hands, table cards, message box, the card in flight, and the
     * toolbar last on top. A floating card with valore 0 is drawn face down, as the deck
     * animations set it.
     */
    private void draw_normal_playing_mode(Graphics graphics)
    {
        draw_board(graphics,BoardColor);

        draw_mano_giocatore(Scopetta.instance.human_player,graphics,true);
        draw_mano_giocatore(Scopetta.instance.pc_player,graphics,false);

        draw_carte_sul_tavolo(graphics);

        if (Message != "")
        {
            draw_message(graphics);
        }

        if (FCvisible)
        {

            if (FloatingCard.valore == 0)
                DrawCardBack(FCX,FCY,graphics);
            else
                DrawCard(FCX,FCY,FloatingCard,graphics,false);
        }

        draw_toolbar(graphics,true);
    }

    /**
     * Score table. CentraValori is the centre x of the value column; for example, MyWidth 176 and
     * an 8-character width of 64 give 120. The horizontal rules are 70 px wide around that centre.
     */
    private void draw_punteggi_giocatori(Graphics graphics)
    {
        int FontWidth = graphics.getFont().stringWidth("XXXXXXXX");

        int CentraValori = (MyWidth - FontWidth) / 2 + FontWidth;

        giocatore TempHuman = Scopetta.instance.human_player;
        giocatore TempPC = Scopetta.instance.pc_player;

        int board_size = 0;

        int i = 0;

        draw_board(graphics,LabelScoreBackColor);

        graphics.setColor(LabelScoreForeColor);
        graphics.fillRect(0,0,MyWidth,FontHeight);
        graphics.setColor(LabelScoreBackColor);
        graphics.drawString(msg_handler.score,MyWidth/2,0,Graphics.TOP|Graphics.HCENTER);

        graphics.setColor(LabelScoreForeColor);

        i = 1;

        // Header row with both short names; the PC name gets a trailing space.
        draw_row_punteggi(graphics,""
            ,TempHuman.NomeShort,TempPC.NomeShort + " ",i++);

        graphics.drawLine(CentraValori-35,i * (FontHeight + board_size),CentraValori+35,i * (FontHeight + board_size));

        draw_row_punteggi(graphics,msg_handler.carte + ":"
            ,TempHuman.carte_in_mazzetto,TempPC.carte_in_mazzetto,i++);

        draw_row_punteggi(graphics,msg_handler.denari + ":"
            ,TempHuman.denari,TempPC.denari,i++);

        String PC7 = "-";
        String HU7 = "-";
        // Sette bello has no count, so "*" marks the holder and "-" the other player.
        if (TempHuman.sette_bello)
            HU7 = "*";
        if (TempPC.sette_bello)
            PC7 = "*";

        draw_row_punteggi(graphics,msg_handler.sette_bello + ":"
            ,HU7,PC7,i++);

        draw_row_punteggi(graphics,msg_handler.primiera + ":"
            ,TempHuman.primiera,TempPC.primiera,i++);

        draw_row_punteggi(graphics,msg_handler.scope + ":"
            ,TempHuman.scope,TempPC.scope,i++);

        graphics.drawLine(CentraValori-35,i * (FontHeight + board_size),CentraValori+35,i * (FontHeight + board_size));

        draw_row_punteggi(graphics,msg_handler.partial + ":"
            ,TempHuman.parziale_punti,TempPC.parziale_punti,i++);

        draw_row_punteggi(graphics,msg_handler.total + ":"
            ,TempHuman.totale_punti,TempPC.totale_punti,i++);

        // Vertical divider running from the first row down to the bottom of the last row.
        graphics.drawLine(CentraValori,FontHeight + board_size,CentraValori,i++ * (FontHeight + board_size));

        graphics.drawString(msg_handler.press_any_key,MyWidth/2,MyHeight - FontHeight + ToolBarSize,Graphics.TOP|Graphics.HCENTER);
    }

    private void draw_row_punteggi(Graphics graphics,String punteggio, int val1, int val2, int index)
    {
        // Converts the counts to text and reuses the string version of the row.
        draw_row_punteggi(graphics,punteggio,val1 + "",val2 + "",index);
    }

    private void draw_row_punteggi(Graphics graphics,String punteggio, String val1, String val2, int index)
    {
        // The label goes at the left, and both values are joined by five spaces and centred on
        // CentraValori, so they sit either side of the divider.
        String separatore = "     ";
        int FontWidth = graphics.getFont().stringWidth("XXXXXXXX");
        int CentraValori = (MyWidth - FontWidth) / 2 + FontWidth;

        int board_size = 0;

        graphics.drawString(" " + punteggio,0,index * (FontHeight + board_size),Graphics.TOP|Graphics.LEFT);

        graphics.drawString(val1 + separatore + val2,CentraValori,index * (FontHeight + board_size),Graphics.TOP|Graphics.HCENTER);
    }

    /**
     * winner == 0 ? HUMANO vince : PC vince
     */
    private void draw_winner(Graphics graphics)
    {
        // The winner picture is loaded on every paint. The running totals go on the top line and
        // the key prompt on the last line.
        draw_board(graphics,0);

        graphics.setColor(LabelScoreForeColor);

        try
        {
            Image logo = null;
            if (Scopetta.instance.gestore_gioco.winner == 0)
            {
                logo = Image.createImage(generic_path + "/win_hu.png");
                graphics.drawImage(logo,MyWidth / 2,MyHeight / 2,Graphics.VCENTER | Graphics.HCENTER);
                graphics.drawString(msg_handler.you_won,MyWidth / 2,FontHeight,Graphics.TOP | Graphics.HCENTER);
                graphics.drawString(msg_handler.congratulation,MyWidth / 2,MyHeight - 2 * FontHeight,Graphics.TOP | Graphics.HCENTER);
            }
            else
            {
                logo = Image.createImage(generic_path + "/win_pc.png");
                graphics.drawImage(logo,MyWidth / 2,MyHeight / 2,Graphics.VCENTER | Graphics.HCENTER);
                graphics.drawString(msg_handler.you_lost,MyWidth / 2,FontHeight,Graphics.TOP | Graphics.HCENTER);
                graphics.drawString(msg_handler.try_again,MyWidth / 2,MyHeight - 2 * FontHeight,Graphics.TOP | Graphics.HCENTER);
            }
            graphics.drawString(Scopetta.instance.human_player.Nome + ": " + Scopetta.instance.human_player.totale_punti + " | " + Scopetta.instance.pc_player.Nome + ": " + Scopetta.instance.pc_player.totale_punti,MyWidth / 2,0,Graphics.TOP | Graphics.HCENTER);

            graphics.drawString(msg_handler.press_any_key,MyWidth/2,MyHeight - FontHeight + ToolBarSize,Graphics.TOP|Graphics.HCENTER);
        }

        catch (IOException ex)
        {}
    }

    private void draw_last_pigliata(Graphics graphics)
    {
        // Index of the stored capture whose cards this screen lists.
        int last_pigliata = Scopetta.instance.gestore_gioco.pigliata_stores_index;

        // Sets phase 6 itself, so drawing this screen also puts input into last-capture handling.
        Scopetta.instance.game_phase = 6;

        draw_board(graphics,ChoosingBackColor);

        graphics.setColor(ChoosingForeColor);

        graphics.drawString(msg_handler.last_played,1,0,Graphics.TOP | Graphics.LEFT);

        DrawCard(BS,FontHeight,Scopetta.instance.gestore_gioco.last_player.last_played_card,graphics,true);

        graphics.setColor(ChoosingForeColor);

        graphics.drawString(msg_handler.last_collected,1,FontHeight+CardHeight,Graphics.TOP | Graphics.LEFT);

        int xpos;
        int ypos;

        int k = 0;

        //The list of collected cards ends with a negative index
        while (Scopetta.instance.gestore_gioco.possibili_pigliate[last_pigliata][k] >= 0)
        {
            k++;
        }

        k--;

        // Cards are drawn from the last to the first, so each card overlaps the one to its right.
        // With CardWidth 24 and BS 2, the x positions are 2, 24 and 46.
        while (k >= 0)
        {
            xpos = k * (CardWidth - BS) + BS;
            ypos = CardHeight + BS + 2 * (FontHeight);
            DrawCard(xpos,ypos,Scopetta.instance.board.carte_sul_tavolo[Scopetta.instance.gestore_gioco.possibili_pigliate[last_pigliata][k]]
                     ,graphics,true);
            k--;
        }

        graphics.setColor(ChoosingForeColor);

        // No toolbar offset here, since the toolbar is drawn over the bottom strip.
        graphics.drawString(msg_handler.press_any_key,MyWidth/2,MyHeight - FontHeight,Graphics.TOP|Graphics.HCENTER);

        draw_toolbar(graphics,false);
    }

    /**
     * One row per possible capture: the option number followed by its cards. The selected row is
     * filled in the foreground colour and its number is drawn in the background colour. Digits 1
     * to 9 select rows directly in evaluate_choosing_input.
     */
    private void draw_choosing_pigliata(Graphics graphics)
    {
        int xpos;
        int ypos;
        int FontWidth = graphics.getFont().charWidth('0');

        int YOffset = 0;

        draw_board(graphics,ChoosingBackColor);

        graphics.setColor(ChoosingForeColor);

        graphics.drawString(msg_handler.choose,1,0,Graphics.TOP | Graphics.LEFT);

        int RoundRectSize = 8;

        // When the rows exceed the height, each row is pulled up by YOffset. For example, 6 rows
        // of 40 px against 197 - 16 = 181 give YOffset = 59 / 5 = 11, so rows step by 29 and
        // overlap.
        if (Scopetta.instance.gestore_gioco.num_possibili_pigliate * (CardHeight + BS) > MyHeight - FontHeight)
        {
            YOffset = ((Scopetta.instance.gestore_gioco.num_possibili_pigliate * (CardHeight + BS)) - (MyHeight - FontHeight)) / (Scopetta.instance.gestore_gioco.num_possibili_pigliate - 1);
        }

        int k = 0;

        for (int i = 0; i < Scopetta.instance.gestore_gioco.num_possibili_pigliate; i++)
        {
            if (SelectedPigliata == i + 1)
            {
                graphics.setColor(ChoosingForeColor);
                graphics.fillRoundRect(0,(i * (CardHeight + BS - YOffset)) + FontHeight,MyWidth,CardHeight,RoundRectSize,RoundRectSize);
                graphics.setColor(ChoosingBackColor);
            }
            else
            {
                graphics.setColor(ChoosingForeColor);
            }

            graphics.drawString(Integer.toString(i+1),BS,(i * (CardHeight + BS - YOffset)) + FontHeight,Graphics.TOP | Graphics.LEFT);

            k = 0;

            while (Scopetta.instance.gestore_gioco.possibili_pigliate[i][k] >= 0)
            {
                k++;
            }

            k--;

            while (k >= 0)
            {
                // Cards start after a digit's width and two borders, and overlap by BS as on the
                // last-capture screen.
                xpos = k * (CardWidth - BS) + (2*BS) + FontWidth;
                ypos = (i * (CardHeight + BS - YOffset)) + FontHeight;
                DrawCard(xpos,ypos,Scopetta.instance.board.carte_sul_tavolo[Scopetta.instance.gestore_gioco.possibili_pigliate[i][k]]
                         ,graphics,true);
                k--;
            }
        }

        draw_toolbar(graphics,false);
    }

    /**
     * Paints red over the full canvas width and twice the canvas height, then the given colour
     * over the area. Red remains wherever the area is smaller than the canvas.
     */
    private void draw_board(Graphics graphics, int colore)
    {
        graphics.setColor(0xFF0000);

        graphics.fillRect(0,0,MyWidth,getHeight()*2);

        graphics.setColor(colore);
        graphics.fillRect(0, 0, MyWidth, MyHeight + ToolBarSize);


    }

    /**
     * Red rounded box padded by BS and centred in the playing area, with the text bottom-aligned
     * on the box's lower text line.
     */
    private void draw_message(Graphics g)
    {
        MsgWidth = g.getFont().stringWidth(Message);

        int RoundRectSize = 10;

        g.setColor(MessageBackColor);
        g.fillRoundRect((MyWidth - MsgWidth) / 2 - BS, (MyHeight - FontHeight) / 2 - BS, MsgWidth + 2 * BS, FontHeight + 2 * BS, RoundRectSize, RoundRectSize);

        g.setColor(MessageBackBoundaryColor);
        g.drawRoundRect((MyWidth - MsgWidth) / 2 - BS, (MyHeight - FontHeight) / 2 - BS, MsgWidth + 2 * BS, FontHeight + 2 * BS, RoundRectSize, RoundRectSize);

        g.setColor(MessageForeColor);
        g.drawString(Message,(MyWidth - MsgWidth) / 2, (MyHeight - FontHeight) / 2 + FontHeight,Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Shows msg immediately through serviceRepaints, blocks the caller for mill ms, then clears it
     * and queues a repaint.
     */
    public void ShowTempMessage(String msg, long mill)
    {

        Message = msg;

        repaint();
        serviceRepaints();

        CALwait(mill);

        Message = "";
        repaint();
    }

    private void DrawHand(Graphics g)
    {
        // The image's left edge is CardWidth - width / 2 past the slot, so its centre sits on the
        // slot's right edge, bottom-aligned at MyHeight. For example, CardWidth 24, a hand width
        // of 16 and a slot pitch of 17 put slot 3 at 34 + 24 - 8 = 50.
        g.drawImage(ImageHand,mano_HLeft + (SelectedCard - 1) * (CardWidth + mano_CardDistance) + (CardWidth - ImageHand.getWidth() / 2),MyHeight,Graphics.BOTTOM|Graphics.LEFT);
    }

    /**
     * Slots are drawn from last to first, so when the gap is negative each lower slot lies on top.
     * Played slots (giocata) are skipped. The human hand is drawn face up at the bottom; the PC
     * hand is drawn face down, mostly above the screen.
     */
    private void draw_mano_giocatore(giocatore giocatore_to_show, Graphics g, boolean principale)
    {

        if (principale == true)
        {
            for (mano_i = giocatore_to_show.max_num_carte - 1; mano_i >=0; mano_i--)
            {
                if (giocatore_to_show.mano[mano_i].giocata != true)
                {
                    DrawCard(mano_HLeft + mano_i * (CardWidth + mano_CardDistance),MyHeight - CardHeight + mano_human_YOffset,giocatore_to_show.mano[mano_i],g,true);
                }
            }

            if (UseJoy == true && SelectedCard > 0)
                DrawHand(g);
        }

        else
        {
            for (mano_i = giocatore_to_show.max_num_carte - 1; mano_i >=0; mano_i--)
            {
                if (giocatore_to_show.mano[mano_i].giocata != true)
                    DrawCardBack(mano_HLeft + mano_i * (CardWidth + mano_CardDistance),-mano_pc_YOffset,g);
            }
        }
    }

    /**
     * Each board slot still in play (giocata false) is drawn at its computed position, without a
     * shadow border.
     */
    private void draw_carte_sul_tavolo(Graphics g)
    {
        for (board_i = 0; board_i < Scopetta.instance.board.max_carte_sul_tavolo; board_i++)
        {
            if (Scopetta.instance.board.carte_sul_tavolo[board_i].giocata != true)
            {
                DrawCard(OnBoard_X(board_i),OnBoard_Y(board_i),Scopetta.instance.board.carte_sul_tavolo[board_i],g,false);
            }
        }
    }

    /**
     * The optional shadow is one pixel larger on each side. The face index needs colore 1 to 4 and
     * valore 1 to 10, so callers draw valore 0 with DrawCardBack instead. The value badge is
     * right-aligned in the card's top corner.
     */
    private void DrawCard(int x, int y, carta carta_to_show, Graphics g, boolean draw_border)
    {
        if (draw_border == true)
        {
            g.setColor(ShadowColor);
            g.fillRoundRect(x - 1,y - 1,CardWidth + 2,CardHeight + 2, 8,8);
        }

        g.drawImage(CardsImages[(carta_to_show.colore-1) * 10 + (carta_to_show.valore-1)],x,y,Graphics.TOP|Graphics.LEFT);

        if (show_numbers)
        {
            g.setColor(ShadowColor);
            g.fillRoundRect(x + CardWidth - g.getFont().stringWidth(carta_to_show.valore + "") - 1,y,
                            g.getFont().stringWidth(carta_to_show.valore + "") + 1,FontHeight,3,3);
            g.setColor(MessageForeColor);
            g.drawString(carta_to_show.valore + "",x + CardWidth - g.getFont().stringWidth(carta_to_show.valore + ""),y,Graphics.TOP|Graphics.LEFT);
        }
    }

    private int ShadowColor = 0x000000;

    private int OnBoard_X(int indice)
    {
        // For example, with CardWidth 24, board_HCardDistance 11 and board_HLeft 23, index 4 lands
        // at 4 * 13 + 23 = 75. Neighbours half overlap in x but sit on different rows.
        return indice * (CardWidth - board_HCardDistance) + board_HLeft;
    }

    //Even indexes go on the upper row, odd indexes on the lower row
    private int OnBoard_Y(int indice)
    {
        // The base y centres the two rows between the hands; even indexes then move up one card
        // height and board_VCardDistance pushes the rows apart. For example, CardHeight 38, PC
        // offset 30, human offset 0 and MyHeight 197 give a base of 8 + 75 = 83, so even rows sit
        // at y 45 and odd rows at y 83.
        return CardHeight - mano_pc_YOffset + (MyHeight - 2 * CardHeight + (mano_human_YOffset + mano_pc_YOffset)) / 2 - ( 1 - 2*(indice % 2)) * board_VCardDistance - (1 - indice % 2) * CardHeight;
    }

    /**
     * Draws a card back at pos. x,y on the graphics g ...
     */
    private void DrawCardBack(int x, int y, Graphics g)
    {
        g.drawImage(Image_back,x,y,Graphics.TOP|Graphics.LEFT);
    }

    /**
     * Per-frame movement of the floating card, its current position and whether the play screen
     * draws it. FloatingCard holds a copy of the moving card, with valore 0 meaning face down.
     */
    private int Fxstep;
    private int Fystep;

    private int FCX;
    private int FCY;

    private boolean FCvisible = false;

    private int tot_animation_steps = 4;
    private carta FloatingCard = new carta();

    /**
     * Integer steps with only frames 1 to 3 shown, neither the start nor the end. For example,
     * moving from (176, 98) to (75, 45) gives steps of -25 and -13 and frames (151, 85), (126, 72)
     * and (101, 59). Each frame is painted before the wait, and the card only appears while the
     * play screen is active.
     */
    public void MoveCard(int x0, int y0, int x1, int y1)
    {
        FCvisible = true;

        Fxstep = (x1 - x0) / (tot_animation_steps);
        Fystep = (y1 - y0) / (tot_animation_steps);

        for (move_i = 1; move_i < tot_animation_steps; move_i++)
        {
            FCX = Fxstep * move_i + x0;
            FCY = Fystep * move_i + y0;

            repaint();
            serviceRepaints();

            CALwait(MoveWaitTime);
        }

        FCvisible = false;
    }

    /**
     * A copy of the hand card flies to the board slot. The slot is marked played during the flight
     * so the table does not draw it yet, then unmarked so it appears once the card lands.
     */
    public void anim_player2board(giocatore player,int index_carta,int index_destination)
    {
        anim_p2b_Yoffset = 0;
        if (player == Scopetta.instance.human_player)
            anim_p2b_Yoffset = MyHeight - CardHeight;

        FloatingCard.DuplicateCard(player.mano[index_carta]);

        Scopetta.instance.board.carte_sul_tavolo[index_destination].giocata = true;

        MoveCard(mano_HLeft + index_carta * (CardWidth + mano_CardDistance),anim_p2b_Yoffset,
                 OnBoard_X(index_destination),OnBoard_Y(index_destination));

        Scopetta.instance.board.carte_sul_tavolo[index_destination].giocata = false;
    }

    /**
     * The pointer is hidden during the flight and its mode restored afterwards. The card starts
     * face down at the right edge, mid-height, and lands on board slot 4.
     */
    public void anim_deck2board()
    {
        boolean OldUseJoy = UseJoy;

        UseJoy = false;
        FloatingCard.valore = 0;

        MoveCard(MyWidth,MyHeight / 2,OnBoard_X(4),OnBoard_Y(4));

        UseJoy = OldUseJoy;
    }

    /**
     * Clears any message so no box covers the flight. A face-down card moves from the right edge
     * to the player's hand slot.
     */
    public void anim_deck2player(giocatore player, int index_carta)
    {
        boolean OldUseJoy = UseJoy;

        UseJoy = false;
        Message = "";

        anim_p2b_Yoffset = 0;
        if (player == Scopetta.instance.human_player)
            anim_p2b_Yoffset = MyHeight-CardHeight;

        FloatingCard.valore = 0;

        MoveCard(MyWidth,MyHeight / 2,mano_HLeft + index_carta * (CardWidth + mano_CardDistance),anim_p2b_Yoffset);

        UseJoy = OldUseJoy;
    }

    /**
     * The played card flies to the first captured card and back. Then each captured card, until
     * the negative terminator, is marked played so it leaves the table and flies into the hand
     * slot.
     */
    public void anim_collect_pigliata(giocatore player, int index_carta, int[] pigliata)
    {
        anim_cp_X0 = mano_HLeft + index_carta * (CardWidth + mano_CardDistance);
        anim_cp_Y0 = 0;

        if (player == Scopetta.instance.human_player)
            anim_cp_Y0 = MyHeight-CardHeight;

        anim_cp_X1 = OnBoard_X(pigliata[0]);
        anim_cp_Y1 = OnBoard_Y(pigliata[0]);

        FloatingCard.DuplicateCard(player.mano[index_carta]);

        MoveCard(anim_cp_X0,anim_cp_Y0,anim_cp_X1,anim_cp_Y1);

        MoveCard(anim_cp_X1,anim_cp_Y1,anim_cp_X0,anim_cp_Y0);

        anim_cp_k = 0;

        while (pigliata[anim_cp_k] >= 0)
        {
            anim_cp_X1 = OnBoard_X(pigliata[anim_cp_k]);
            anim_cp_Y1 = OnBoard_Y(pigliata[anim_cp_k]);

            FloatingCard.DuplicateCard(Scopetta.instance.board.carte_sul_tavolo[pigliata[anim_cp_k]]);

            Scopetta.instance.board.carte_sul_tavolo[pigliata[anim_cp_k]].giocata = true;

            MoveCard(anim_cp_X1,anim_cp_Y1,anim_cp_X0,anim_cp_Y0);

            anim_cp_k++;
        }
    }

    /**
     * The key code -7 toggles the menu outside the resize screen, saving the current phase so it
     * can return to it. Every other key is handled by the current phase. A repaint follows unless
     * the app is quitting.
     */
    protected void keyReleased(int keyCode)
    {
        if (keyCode == -7 && Scopetta.instance.game_phase != -2) //Menu ...
        {
            if (Scopetta.instance.game_phase == -3) //Already on menu = > go back
            {
                Scopetta.instance.game_phase = Scopetta.instance.game_phase_before_menu;
            }
            else
            {
                Scopetta.instance.game_phase_before_menu = Scopetta.instance.game_phase;
                Scopetta.instance.game_phase = -3;
            }
        }
        else
            switch (Scopetta.instance.game_phase)
            {
            case -3:
                evaluate_menu(keyCode);
                break;
            case -2:
                evaluate_resize_input(keyCode);
                break;
            case -1:
                Scopetta.instance.StartGame(); //Questo serve per iniziare la partita dalla schermata di intro
                break;
            case 0:
                Message = "";
                Scopetta.instance.StartPartita(); //Questo serve per reimpostare il playing mode dopo aver visto i punteggi attuali
                break;
            case 1:
                evaluate_playing_input(keyCode);
                break;
            case 3:
                evaluate_choosing_input(keyCode);
                break;
            case 4:
                // check_punteggio_finale may change the phase; only when it becomes 0 does the
                // next round start here.
                Scopetta.instance.gestore_gioco.check_punteggio_finale();

                if (Scopetta.instance.game_phase == 0)
                    Scopetta.instance.StartPartita();
                break;
            case 5:
                // Any key on the winner screen returns to the intro phase.
                Scopetta.instance.game_phase = -1;
                break;

            // '*' or DOWN toggles the value badges; any other key returns to play phase 1.
            case 6 :
                switch (keyCode)
                {
                case '*':
                    show_numbers = !show_numbers;
                    break;

                default:
                    switch (getGameAction(keyCode))
                    {
                    case DOWN:
                        show_numbers = !show_numbers;
                        break;
                    default:
                        Scopetta.instance.game_phase = 1;
                        break;
                    }
                }
                break;
            }

        if (dontrepaint == false)
        {
            repaint();
        }
    }

    /**
     * Only the resize screen handles held keys, so holding UP or DOWN keeps changing the height.
     */
    protected void keyRepeated(int keyCode)
    {
        if (Scopetta.instance.game_phase == -2)
        {
            evaluate_resize_input(keyCode);
            repaint();
        }
    }

    /**
     * Digits 1 to 9 play slot digit - 1, '0' plays the tenth slot and '#' opens the last-capture
     * screen when a card has been played. In pointer mode, the arrows move the pointer or open
     * screens and FIRE plays the selected card.
     */
    private void evaluate_playing_input(int keyCode)
    {
        switch (keyCode)
        {
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
            UseJoy = false;
            // Parses "0" plus the digit character, so '3' becomes "03", which is 3, giving slot
            // index 2.
            Scopetta.instance.gestore_gioco.human_play(Integer.parseInt("0" + (char)keyCode) - 1);
            break;
        case '0':

            UseJoy = false;
            Scopetta.instance.gestore_gioco.human_play(9);

            break;
        case '*':
            show_numbers = !show_numbers;
            break;
        case '#':
            UseJoy = false;
            if (Scopetta.instance.gestore_gioco.last_player.last_played_card.valore >= 0)
                Scopetta.instance.game_phase = 6;
            break;
        }

        // This check also runs for a digit just pressed. A digit that the platform maps to a game
        // action turns pointer mode back on, except '2', which only stays a play key.
        if (UseJoy == false)
        {
            switch (getGameAction(keyCode))
            {
            case UP:
            case LEFT:
            case RIGHT:
            case DOWN:
            case FIRE:
                if ((char)keyCode != '2')
                {
                    UseJoy = true;
                    change_hand_position(-1);
                }
                break;
            }
        }
        else
        {
            switch (getGameAction(keyCode))
            {
            case UP:
                if (Scopetta.instance.gestore_gioco.last_player.last_played_card.valore >= 0)
                    Scopetta.instance.game_phase = 6;
                break;
            case LEFT:
                change_hand_position(-1);
                break;
            case RIGHT:
                change_hand_position(1);
                break;
            case DOWN:
                show_numbers = !show_numbers;
                break;
            case FIRE:
                // SelectedCard is held at -1 while the play and its animations repaint, so the
                // pointer is hidden. It is then restored and stepped back to the previous slot
                // still in hand.
                if (SelectedCard >= 0)
                {
                    OldSelectedCard = SelectedCard;
                    SelectedCard = -1;
                    Scopetta.instance.gestore_gioco.human_play(OldSelectedCard - 1);
                    SelectedCard = OldSelectedCard;
                    change_hand_position(-1);
                }
                break;
            }
        }
    }

    /**
     * Moves at least one step, wrapping between 1 and max_carte_in_hand, and skips played slots.
     * For example, from slot 1 with step -1 it goes to slot 10. The loop ends only on an unplayed
     * slot, which a nonzero carte_in_mano is relied on to supply.
     */
    private void change_hand_position(int step)
    {
        if (Scopetta.instance.human_player.carte_in_mano == 0)
        {
            SelectedCard = -1;
        }
        else
        {
            do
            {
                SelectedCard += step;
                if (SelectedCard > max_carte_in_hand)
                    SelectedCard = 1;
                if (SelectedCard < 1)
                    SelectedCard = max_carte_in_hand;
            }
            while (Scopetta.instance.human_player.mano[SelectedCard-1].giocata);
        }
    }

    private void evaluate_choosing_input(int keyCode)
    {
        switch (keyCode)
        {
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':

            // A digit picks option digit - 1 directly; SelectedPigliata is not reset on this path.
            Scopetta.instance.gestore_gioco.human_chosen(Integer.parseInt("" + (char)keyCode) - 1);
            break;
        case '*':
            show_numbers = !show_numbers;
            break;
        default:
            switch (getGameAction(keyCode))
            {
            case UP:
                SelectedPigliata--;
                if (SelectedPigliata < 1)
                    SelectedPigliata = Scopetta.instance.gestore_gioco.num_possibili_pigliate;
                break;
            case DOWN:
                SelectedPigliata++;
                if (SelectedPigliata > Scopetta.instance.gestore_gioco.num_possibili_pigliate)
                    SelectedPigliata = 1;
                break;
            case FIRE:
                Scopetta.instance.gestore_gioco.human_chosen(SelectedPigliata-1);
                SelectedPigliata = 1;
                break;
            }
            break;
        }
    }

    private void evaluate_resize_input(int keyCode)
    {
        // Changes the area height by one pixel per key. FIRE returns to the phase saved in
        // game_phase_old. The card layout is not recomputed here.
        switch (getGameAction(keyCode))
        {
        case UP:
            MyHeight--;
            break;
        case DOWN:
            MyHeight++;
            break;
        case FIRE:
            Scopetta.instance.game_phase = Scopetta.instance.game_phase_old;
            break;
        }
    }

    private void evaluate_menu(int keyCode)
    {
        // Digits 1 to 6 select and activate a row at once; arrows wrap the highlight and FIRE
        // activates it.
        switch (keyCode)
        {
        case '1':
            SelectedMenu = 1;
            evaluate_chosen_menu_item();
            break;
        case '2':
            SelectedMenu = 2;
            evaluate_chosen_menu_item();
            break;
        case '3':
            SelectedMenu = 3;
            evaluate_chosen_menu_item();
            break;
        case '4':
            SelectedMenu = 4;
            evaluate_chosen_menu_item();
            break;
        case '5':
            SelectedMenu = 5;
            evaluate_chosen_menu_item();
            break;
        case '6':
            SelectedMenu = 6;
            evaluate_chosen_menu_item();
            break;
        default:
            switch (getGameAction(keyCode))
            {
            case UP:
                SelectedMenu--;
                if (SelectedMenu < 1)
                    SelectedMenu = 6;
                break;
            case DOWN:
                SelectedMenu++;
                if (SelectedMenu > 6)
                    SelectedMenu = 1;
                break;
            case FIRE:
                evaluate_chosen_menu_item();
                break;
            }
            break;
        }
    }

    private void evaluate_chosen_menu_item()
    {
        switch(SelectedMenu)
        {
        case 1:
            Scopetta.instance.game_phase = Scopetta.instance.game_phase_before_menu;
            break;
        case 2: //linguaggio

            // After switching language, both players' names are reloaded from the new messages and
            // the canvas is shown again. The phase stays on the menu, so the menu is redrawn in
            // the new language.
            Scopetta.instance.MyMsg.switch_language();

            Scopetta.instance.human_player.Nome = Scopetta.instance.MyMsg.human_name;
            Scopetta.instance.human_player.NomeShort = Scopetta.instance.MyMsg.human_name_short;
            Scopetta.instance.pc_player.Nome = Scopetta.instance.MyMsg.pc_name;
            Scopetta.instance.pc_player.NomeShort = Scopetta.instance.MyMsg.pc_name_short;

            Message = "";

            repaint();
            setCommandListener(Scopetta.instance);
            Display.getDisplay(Scopetta.instance).setCurrent(this);
            break;
        case 3://aiuto
            // The phase is restored before the help screen opens, so returning to this canvas
            // lands in the game, not the menu.
            Scopetta.instance.game_phase = Scopetta.instance.game_phase_before_menu;

            Scopetta.instance.h.configure(Scopetta.instance.MyMsg);
            Display.getDisplay(Scopetta.instance).setCurrent(Scopetta.instance.h);
            Scopetta.instance.h.set_page();
            break;
        case 4: //resize
            // The current phase is saved in game_phase_old, where FIRE on the resize screen reads
            // it.
            Scopetta.instance.game_phase_old = Scopetta.instance.game_phase;
            Scopetta.instance.game_phase = -2;
            repaint();
            break;
        case 5: //ricomincia
            Scopetta.instance.StartGame();

            setCommandListener(Scopetta.instance);
            Display.getDisplay(Scopetta.instance).setCurrent(this);
            break;
        case 6: //esci
            // Set before quitApp so keyReleased does not repaint after the exit call.
            dontrepaint = true;
            Scopetta.quitApp();
        }
    }
}
