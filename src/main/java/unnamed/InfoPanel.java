package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu item that draws six labelled progress bars from a Stats record: level with the name
 * appended, then attack, defense, stamina, luck and agility.
 */
public final class InfoPanel extends MenuItem {

  private final Stats stats;

  InfoPanel(String label, Action action, Stats ref) {
    super(label, action);
    stats = ref;
  }

  /**
   * Bar positions depend only on panelWidth and scale. x is panelWidth/2 + 7, the first bar sits
   * at y 11, and the rest start at 10 + 17*scale in steps of 17*scale. At scale 2 that gives 11,
   * 44, 78, 112, 146 and 180.
   */
  public final void paint(Graphics g, int w, int h) {         
    CityScreen.drawProgressBar(g, Strings.infoLabels[0]+stats.name, ShopGridScreen.panelWidth/2 + 7, 11, stats.level);
    int y = 10 + 17*SoftKeyScreen.scale;
    CityScreen.drawProgressBar(g, Strings.infoLabels[1], ShopGridScreen.panelWidth/2 + 7, y, stats.attack);
    y += 17*SoftKeyScreen.scale;               
    CityScreen.drawProgressBar(g, Strings.infoLabels[2], ShopGridScreen.panelWidth/2 + 7, y, stats.defense);
    y += 17*SoftKeyScreen.scale;               
    CityScreen.drawProgressBar(g, Strings.infoLabels[3], ShopGridScreen.panelWidth/2 + 7, y, stats.stamina);
    y += 17*SoftKeyScreen.scale;	  
    CityScreen.drawProgressBar(g, Strings.infoLabels[4], ShopGridScreen.panelWidth/2 + 7, y, stats.luck);
	y += 17*SoftKeyScreen.scale;	  
    CityScreen.drawProgressBar(g, Strings.infoLabels[5], ShopGridScreen.panelWidth/2 + 7, y, stats.agility);	
  }
}
