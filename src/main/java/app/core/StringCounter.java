package app.core;

public class StringCounter {
    public String text = "";
    public int count = 0;
}
