/*
 * Pairs any object with an integer index; the default holds null and 0.
 */
package com.weltetia.Other;

public class ListItem{
    public int index;
    public Object obj;

    public ListItem(Object o,int i){
        index=i;
        obj=o;
    }

    public ListItem(){
        index=0;
        obj=null;
    }
}
