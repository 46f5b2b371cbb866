import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

class SmallText implements Runnable {

  String text = null;
  private Command edit;
  private TextBox tb = null; 
public static boolean hit=false;
    Date date=new Date(); 
 public static String stext;
public static int iLength;
    private int iWidth,iHeight;

    static Random random = new Random();
    static int d = 20; // delay

    /**
     * Rows are picked by dX+dY+2, giving 0, 1, 3 or 4. Column pairs are picked by which walls were
     * hit: 0 for a side wall, 2 for the top or bottom, and 4 for a corner.
     */
    static int[][] m = new int[][] { // bounce matrix
        { 1, -1, -1, 1, 1, 1},
        {-1, -1,  1, 1,-1, 1},
        null,                  // never used: the sum is never 0 here
        { 1,  1, -1, -1,1,-1},
        {-1,  1,  1, -1,-1,-1},
    };
    int left, top, // top and left of grid
        w, h, // width and height of grid
        pX, pY, // position of the text
        r = 40, // radius
        r2 = 2*r, // twice radius
        dX, dY;   // speed/direction of the text
    
    Graphics g; Canvas c; // Graphics and Canvas object
    public boolean stop; // run() as long as stop == false
    public static int textWidth;

    SmallText(Canvas canvas, int x, int y, int width, int height) {
        readText();
        c = canvas;
        left = x + 1;
        top =  y + 1;
        iWidth=width;
        iHeight=height;
        
        w=iWidth-stext.length()*8;
        h=iHeight-2;
        pX = ((random.nextInt()>>>1) % (w-20))+10;
        pY = ((random.nextInt()>>>1) % (h-20))+10;
        // Each direction starts as +1 or -1, so the text always moves diagonally.
        dX = random.nextInt() & 1;
        dY = random.nextInt() & 1;
        if (dX == 0) dX = -1; // 0 not allowed
        if (dY == 0) dY = -1;
    }

    public void run() {
        stop = false;
        while (!stop) {
        iLength=stext.length();
       // Eight pixels per character are taken off the width, so the text's left edge bounces
       // before the string runs past the right edge.
       w=iWidth-iLength*8;
       h=iHeight-2;
         int right=left+w, bottom=top+h; // pre-compute
        r2 = 2 * r;
        int sum = dX + dY;         // pre-compute
        // Opposite signs would give 0 and share a row. Here (1,-1) maps to 1 and (-1,1) maps to
        // -1, so they get rows 3 and 1.
        if (sum == 0) sum = dX + 2*dY; // special case
        int t = 0; // wall test
        if (pX <= left && dX < 0 || pX >= right && dX > 0) t += 1; // y axis
        if (pY <= top  || pY >= bottom) t += 2;// x axis
        if (t != 0) {    // bounce
            hit = true;
            t = (t-1)<<1;
            // For example, moving (1,1) into the right wall gives sum 2, row 4, column 0, so the
            // new direction is (-1,1).
            dX = m[sum+2][t];   // pre-computed bounce values
            dY = m[sum+2][t+1];
        }
        pX += dX; // update position
        pY += dY;
        c.repaint(); // request an update
        try {
            Thread.sleep(d); // idle a little bit
        } catch (InterruptedException e) {}
        }
    }

    public void readText(){
        rwStreams rws = new rwStreams();
        try{
            rws.openRMS();
            stext=rws.readRMS();
            // Null here means the store has no records yet.
            if(rws.readRMS() == null)
                stext="Motorola";
            rws.closeRMS();
        }
        catch(Exception e)
        {
          stext="Mobile Media"; 
          System.out.println(e);
        }
        
    }

    void paint(Graphics g) {
        g.setColor(255,255,255);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
          for(int i=0;i<2;i++) {
    
          g.drawString(stext,pX, pY, Graphics.TOP | Graphics.LEFT );
        }
    g.setColor(0); 
    }
}
