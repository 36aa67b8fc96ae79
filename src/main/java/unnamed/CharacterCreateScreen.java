/*
 * A singleton character-creation scene that lets the player choose a gender and cycle hair, face,
 * shirt and pants on the shared GameMidlet.player. enter() builds one list per category from
 * ItemTable, then attaches one EffectRef per category with a random pick. handleInput moves a
 * five-row cursor (gender, hair, face, shirt, pants) and steps the index of the selected row.
 * applyItems then rewrites the matching player effects, so every index change must be followed by
 * it before the change shows. update plays an idle animation, and paint draws the preview, the
 * arrows and a caption for the current row.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

public final class CharacterCreateScreen extends BaseScene
{
    private static CharacterCreateScreen instance;
    /**
     * Either 1 or 2 and toggled between them; loadItems keeps only sprites whose type equals this
     * value or is 0.
     */
    private byte gender;
    /**
     * Cycles 0..5 in paint; arrowPhase / 3 gives 0,0,0,1,1,1, so the arrows shift one pixel every
     * three frames.
     */
    private int arrowPhase;
    /**
     * Cursor row 0..4 (0 gender, 1 hair, 2 face, 3 shirt, 4 pants), wrapping at both ends.
     */
    private int borderSlot;
    /**
     * This and the next three fields index into the matching Vector below and are read only after
     * a size check.
     */
    private int hairIndex;
    private int shirtIndex;
    private int pantsIndex;
    private int faceIndex;
    private Vector hairs;
    private Vector shirts;
    private Vector pants;
    private Vector faces;
    /**
     * Frame counter; once it passes 50 (every 51 updates) a new idle state is picked.
     */
    private int actionCount;

    public CharacterCreateScreen()
    {
        gender = 1;
        arrowPhase = 0;
        borderSlot = 0;
        hairIndex = 0;
        shirtIndex = 0;
        actionCount = 0;
    }

    /**
     * Created lazily; after clears() the next call builds a fresh screen with gender back to 1.
     */
    public static CharacterCreateScreen getInstance()
    {
        if(instance == null)
            instance = new CharacterCreateScreen();
        return instance;
    }

    public final void enter()
    {
        GameMidlet.player.direction = 0;
        // Must run before the random picks below, because they read the sizes of the lists it
        // builds.
        loadItems();
        cmdMid = new MenuItem("Xong", new CreateCharacterAction());

        EffectRef pantsRef = new EffectRef();
        // Random index in [0, size); it is stored so the arrow keys start stepping from the item
        // actually shown.
        int rand = MathUtil.random.nextInt(pants.size());
        pantsIndex = rand;
        pantsRef.itemId = ((AnimatedSprite)pants.elementAt(rand)).id;
        GameMidlet.player.addEffect(pantsRef);
        EffectRef shirt = new EffectRef();
        rand = MathUtil.random.nextInt(shirts.size());
        shirtIndex = rand;
        shirt.itemId = ((AnimatedSprite)shirts.elementAt(rand)).id;
        GameMidlet.player.addEffect(shirt);
        EffectRef face = new EffectRef();
        rand = MathUtil.random.nextInt(faces.size());
        faceIndex = rand;
        face.itemId = ((AnimatedSprite)faces.elementAt(rand)).id;
        GameMidlet.player.addEffect(face);
        EffectRef face2 = new EffectRef();
        // This effect is never taken from a list; applyItems changes it only if item 4's category
        // is 50, 20, 10 or 30.
        face2.itemId = 4;
        GameMidlet.player.addEffect(face2);
        EffectRef hair = new EffectRef();
        rand = MathUtil.random.nextInt(hairs.size());
        hairIndex = rand;
        hair.itemId = ((AnimatedSprite)hairs.elementAt(rand)).id;
        GameMidlet.player.addEffect(hair);
        ListPanel.getInstance().init("Tạo nhân vật", 110, 160, 1);
        super.enter();
    }

    private void loadItems()
    {
        // The player's gender is updated before filtering, so the preview matches the lists that
        // are built next.
        GameMidlet.player.gender = gender;
        if(hairs != null)
        {
            hairs.removeAllElements();
            shirts.removeAllElements();
            pants.removeAllElements();
            faces.removeAllElements();
        }
        hairs = new Vector();
        shirts = new Vector();
        pants = new Vector();
        faces = new Vector();
        for(int i = 0; i < ItemTable.entries.length; i++)
            if(ItemTable.entries[i] instanceof AnimatedSprite)
            {
                AnimatedSprite animatedSprite;
                // A sprite is kept when it is unisex (type 0) or matches the gender, and has level
                // 0.
                if((animatedSprite = (AnimatedSprite)ItemTable.entries[i]) != null && (animatedSprite.type == gender || animatedSprite.type == 0) && animatedSprite.level == 0)
                {
                    if(animatedSprite.category == 50)
                        hairs.addElement(animatedSprite);
                    else
                    if(animatedSprite.category == 20)
                        shirts.addElement(animatedSprite);
                    else
                    if(animatedSprite.category == 10)
                        pants.addElement(animatedSprite);
                    else
                    if(animatedSprite.category == 30)
                        faces.addElement(animatedSprite);
                }
            }

        // The lists were just rebuilt, possibly for the other gender, so old indices may point
        // past their new ends; picking index 0 keeps them valid.
        shirtIndex = 0;
        faceIndex = 0;
        hairIndex = 0;
        pantsIndex = 0;
        // Re-dresses the player in the first item of each new list.
        applyItems();
        // State 10 is never overridden here or in update.
        if(GameMidlet.player.actionState != 10)
            GameMidlet.player.setStateCode((byte)1);
    }

    public final void update()
    {
        actionCount++;
        if(actionCount > 50)
        {
            actionCount = 0;
            // rand is 0 with a one-in-three chance, which selects state 1; otherwise state 0.
            int rand = MathUtil.random.nextInt(3);

            if(GameMidlet.player.actionState != 10)
            {
                if(rand == 0)
                    GameMidlet.player.setStateCode((byte)1);
                else
                    GameMidlet.player.setStateCode((byte)0);
            }
        }
        GameMidlet.player.update();
    }

    public final void handleInput()
    {
        // Keys 2 and 8 move the cursor up and down with wrapping (row 0 up goes to row 4). Keys 4
        // and 6 step the value of the current row.
        if(main.GameScreen.consumeKey(2))
        {
            borderSlot--;
            if(borderSlot < 0)
                borderSlot = 4;
        } else
        if(main.GameScreen.consumeKey(4))
        {
            switch(borderSlot)
            {
            case 0:
                // With only two genders, left and right both just toggle.
                if(gender == 1)
                    gender = 2;
                else
                    gender = 1;
                loadItems();
                break;

            case 1:
                hairIndex--;
                // Stepping left from 0 wraps to the last item; with an empty list this gives -1,
                // which applyItems and paint never read because they check the size first.
                if(hairIndex < 0)
                    hairIndex = hairs.size() - 1;
                break;

            case 2:
                faceIndex--;
                if(faceIndex < 0)
                    faceIndex = faces.size() - 1;
                break;

            case 3:
                shirtIndex--;
                if(shirtIndex < 0)
                    shirtIndex = shirts.size() - 1;
                break;

            case 4:
                pantsIndex--;
                if(pantsIndex < 0)
                    pantsIndex = pants.size() - 1;
                break;
            }
            applyItems();
        } else
        if(main.GameScreen.consumeKey(6))
        {
            switch(borderSlot)
            {
            case 0:
                if(gender == 1)
                    gender = 2;
                else
                    gender = 1;
                loadItems();
                break;

            case 1:
                hairIndex++;
                // Stepping right past the end wraps to 0, e.g. with 3 items, 2 becomes 3, which is
                // greater than 2, so the index becomes 0.
                if(hairIndex > hairs.size() - 1)
                    hairIndex = 0;
                break;

            case 2:
                faceIndex++;
                if(faceIndex > faces.size() - 1)
                    faceIndex = 0;
                break;

            case 3:
                shirtIndex++;
                if(shirtIndex > shirts.size() - 1)
                    shirtIndex = 0;
                break;

            case 4:
                pantsIndex++;
                if(pantsIndex > pants.size() - 1)
                    pantsIndex = 0;
                break;
            }
            applyItems();
        } else
        if(main.GameScreen.consumeKey(8))
        {
            borderSlot++;
            if(borderSlot > 4)
                borderSlot = 0;
        }
        super.handleInput();
    }

    private void applyItems()
    {
        // Each player effect is looked up by its itemId, and the category of that item picks which
        // list's current choice replaces it. Effects in other categories and empty lists are left
        // unchanged.
        for(int i = 0; i < GameMidlet.player.effects.size(); i++)
        {
            EffectRef eg;
            ItemDef2 id;
            if((id = ItemTable.getItem((eg = (EffectRef)GameMidlet.player.effects.elementAt(i)).itemId)).category == 50 && hairs.size() != 0)
                eg.itemId = ((AnimatedSprite)hairs.elementAt(hairIndex)).id;
            if(id.category == 20 && shirts.size() != 0)
                eg.itemId = ((AnimatedSprite)shirts.elementAt(shirtIndex)).id;
            if(id.category == 10 && pants.size() != 0)
                eg.itemId = ((AnimatedSprite)pants.elementAt(pantsIndex)).id;
            if(id.category == 30 && faces.size() != 0)
                eg.itemId = ((AnimatedSprite)faces.elementAt(faceIndex)).id;
        }
    }

    public final void paint(Graphics g)
    {
        // The world is drawn first so that the panel and the preview sit on top of it.
        main.GameScreen.world.paintWorld(g);
        main.GameScreen.world.paintObjects(g);
        main.GameScreen.setupClip(g);
        ListPanel.getInstance().paint(g);
        arrowPhase++;
        if(arrowPhase >= 6)
            arrowPhase = 0;
        main.GameScreen.normalFont.drawString(g, gender == 1 ? Strings.genderNames[0] : Strings.genderNames[1], main.GameScreen.centerX, main.GameScreen.centerY - 35, 2);
        // The two arrows bracket the selected row; each row is 10 pixels below the previous one,
        // starting near centerY - 34.
        ListPanel.arrowUpSprite.draw(0, (main.GameScreen.centerX - 30) + arrowPhase / 3, (main.GameScreen.centerY - 34) + borderSlot * 10, 4, g);
        ListPanel.arrowUpSprite.draw(0, (main.GameScreen.centerX + 19) - arrowPhase / 3, (main.GameScreen.centerY - 33) + borderSlot * 10, 7, g);
        GameMidlet.player.paintItems(g, main.GameScreen.centerX, main.GameScreen.centerY + 15, false);
        String caption = "";
        // Row 0 (gender) keeps an empty caption, because the gender name is already drawn above.
        switch(borderSlot)
        {
        case 1:
            if(hairs.size() != 0)
                caption = new StringBuffer("Tóc ").append(((AnimatedSprite)hairs.elementAt(hairIndex)).name).toString();
            break;

        case 2:
            if(faces.size() != 0)
                caption = new StringBuffer("mặt ").append(((AnimatedSprite)faces.elementAt(faceIndex)).name).toString();
            break;

        case 3:
            if(shirts.size() != 0)
                caption = new StringBuffer("áo ").append(((AnimatedSprite)shirts.elementAt(shirtIndex)).name).toString();
            break;

        case 4:
            if(pants.size() != 0)
                caption = new StringBuffer("Quần ").append(((AnimatedSprite)pants.elementAt(pantsIndex)).name).toString();
            break;
        }
        main.GameScreen.normalFont.drawString(g, caption, main.GameScreen.centerX, main.GameScreen.centerY + 20, 2);
        main.GameScreen.normalFont.drawString(g, new StringBuffer("Tên: ").append(((Actor)GameMidlet.player).label).toString(), main.GameScreen.centerX, main.GameScreen.centerY + 40, 2);
        main.GameScreen.normalFont.drawString(g, new StringBuffer("Tiền: ").append(GameMidlet.player.getStat()).toString(), main.GameScreen.centerX, main.GameScreen.centerY + 53, 2);
        super.paint(g);
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        instance = null;
    }
    
    static
    {
        // Registers this class under id 63, then runs the static initialiser, which is empty for
        // this class.
        Static.regClass(63);
        cinitclone();
    }
}
