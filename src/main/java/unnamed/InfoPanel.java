package unnamed;

import javax.microedition.lcdui.Graphics;

public final class InfoPanel extends MenuItem {

  private final Stats stats;

  InfoPanel(String label, Action action, Stats ref) {
    super(label, action);
    stats = ref;
  }

  public final void draw(Graphics g, int w, int h) {         
    CityScreen.drawText(g, Strings.infoLabels[0]+stats.name, ShopGridScreen.panelWidth/2 + 7, 11, stats.titleColor);
    int y = 10 + 17*SoftKeyScreen.scale;
    CityScreen.drawText(g, Strings.infoLabels[1], ShopGridScreen.panelWidth/2 + 7, y, stats.strength);
    y += 17*SoftKeyScreen.scale;               
    CityScreen.drawText(g, Strings.infoLabels[2], ShopGridScreen.panelWidth/2 + 7, y, stats.agility);
    y += 17*SoftKeyScreen.scale;               
    CityScreen.drawText(g, Strings.infoLabels[3], ShopGridScreen.panelWidth/2 + 7, y, stats.stamina);
    y += 17*SoftKeyScreen.scale;	  
    CityScreen.drawText(g, Strings.infoLabels[4], ShopGridScreen.panelWidth/2 + 7, y, stats.intellect);
	y += 17*SoftKeyScreen.scale;	  
    CityScreen.drawText(g, Strings.infoLabels[5], ShopGridScreen.panelWidth/2 + 7, y, stats.charisma);	
  }
}
