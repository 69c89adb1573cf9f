/*
 * Draws a jittering grid of points as a web of translucent lines that build up over frames, since
 * the white background is painted only once, in setup. Each frame, draw moves every Point by
 * Perlin noise, then joins pairs closer than lineThreshold with lines that get thinner and fainter
 * as they lengthen. Near the mouse, lines also get a displaced copy and are overdrawn in white. A
 * mouse press makes the next frame also record to a PDF.
 */
import processing.core.PApplet;
import processing.core.PVector;

public class MIT4_112F12_Code_Ex1 extends PApplet {

float speed; // not used
int cols, rows; // number of horizontal & vertical points
int cellsize; // the size of the cell, in pixels
float lineThreshold; //the length that lines get drawn between points.
Point[][] pts; // our 2D array of points
float c;  // the color of the lines
// calling a vector for my magnifying glass function
PVector pos,vel;
float magnetism,x_diff,y_diff;
boolean dosave=false;


public void settings() {
  size(600, 600, P2D);
  smooth();
}

public void setup() {
  c=0;
  frameRate(30);
  
  cellsize = 30;
  // With 600/30 = 20 cells, 21 points per side put the last row and column on the 600-pixel edge.
  cols = width/cellsize+1;
  rows = height/cellsize+1;
  pts = new Point[cols][rows]; //creates space for the 2D array of points.
  lineThreshold = 45;
  
  // makes 2D array of points
  for (int y = 0; y<rows; y++) {    
    for (int x = 0; x<cols; x++) {
      pts[x][y] = new Point(x*cellsize, y*cellsize);
    }
  }
  background(255); // set background to white.
}

public void draw() {  
    if(dosave)
      beginRaw(PDF, "pdf_complex_out.pdf");
    
   // loop to call .move() on each point
  for (int y = 0; y<rows; y++) {    
    for (int x = 0; x<cols; x++) {
      pts[x][y].move();
    }
  }
  // loop to compare each point with every other point
  for (int y = 0; y<rows; y++) {    
    for (int x = 0; x<cols; x++) {    

      // Starting k at y, and j at x in the point's own row only, pairs each point once with every
      // point after it, itself included.
      for (int k = y; k<rows; k++) {    
        for (int j = k==y ? x : 0; j<cols; j++) {
          
          float dist = dist(pts[x][y].x,pts[x][y].y,pts[j][k].x,pts[j][k].y);
          
          if (dist < lineThreshold) {   
            // At dist 20 this gives a weight of 1.5 and an alpha of 50.
            strokeWeight(3-dist*3/40);   
            stroke(c, 100-dist*100/40);  
            // Mouse distance is measured from the point's grid origin, not its moved position.
            pos = new PVector(x*cellsize,y*cellsize);           
            magnetism=-5; // replace with the value you like
            PVector mouse = new PVector(mouseX,mouseY);
            mouse.sub(pos);
             if (mouse.mag()>50){
               line(pts[x][y].x, pts[x][y].y, pts[j][k].x, pts[j][k].y);  //line without magnifier
             }
          else{
           stroke(c, 100-dist*100/40);
            strokeWeight(3-dist*3/40);
            // Both ends shift by mouse.x+mouse.y on each axis, so the copy moves along the
            // diagonal; an offset of (10,-30) moves it by -20 on both axes.
            line(pts[x][y].x+mouse.x+mouse.y, pts[x][y].y+mouse.y+mouse.x, pts[j][k].x+mouse.x+mouse.y, pts[j][k].y+mouse.y+mouse.x);  //shift of the line as magnifier
            stroke(255);
              strokeWeight(2);    
           line(pts[x][y].x, pts[x][y].y, pts[j][k].x, pts[j][k].y);  //line without magnifier
           
          }          
          }
         
        }
      }
    }
  }
    // Line grey rises 0.05 per frame, reaching 200 after 4000 frames, about 133 seconds at 30 fps.
    if (c < 200) {
    c += 0.05f;
  } else {
    c = 200;
  }
   if(dosave)
    {
      endRaw();
      dosave = false;
    }
}
    public void mousePressed(){
   dosave=true;
  }

    
    class Point {
  float x, y;  // x, y are real pixel values to be drawn
  float xOrigin, yOrigin;  // origins around which x and y will oscillate
  float xtime, ytime;  // we pass in a slightly different time domain parameter for x and y
  float timeIncrement;  // how fast x and y oscillate
  float range;  // ranges from 0 to 100 that controls how far from the origin the point drawn will vary.
  Point(float xOrigin, float yOrigin) {
    xtime = random(100); 
    ytime = random(100);
    this.xOrigin = xOrigin;
    this.yOrigin = yOrigin;
    timeIncrement = random(0.005f, 0.01f);
    range = random(100);
  }

  public void move(){
    // noise returns values from 0 to 1, so the point strays up to half of range either side of its
    // origin.
    x = xOrigin + (noise(xtime) - 0.5f) * range; 
    y = yOrigin + (noise(ytime) - 0.5f) * range;
    xtime += timeIncrement;
    ytime += timeIncrement;
  }
}

static public void main(String[] passedArgs) {
    String[] appletArgs = new String[] { "--bgcolor=#FFFFFF", "MIT4_112F12_Code_Ex1" };
    PApplet.main(appletArgs);
  }
}
