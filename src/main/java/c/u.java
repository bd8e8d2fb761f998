package c;

// another name of geom.DoublePoint
public class u extends geom.DoublePoint {
}
