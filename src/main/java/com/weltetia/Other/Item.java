/*
 * Holds one item's data. The full constructor sets index, kind, name, info, price and the effect
 * and apply arrays, leaving menu, equip, count and value at 0. The copy constructor copies every
 * field, but effect and apply are shared references, so changing an element through one item
 * changes it for the copy too.
 */
package com.weltetia.Other;

// 道具
public class Item {
	public byte kind; //类别
    public byte menu;
    public byte equip; // 装备位置
    public int count; // 持有数量
    public int index; // 道具索引
    public int value;
    public int price; // 价值
	public short[] effect;
    public short[] apply;
	public String name, info;

    public Item(int i,byte k,String n,String d,int np,short[] e,short[] u){
        index=i;
        kind  =k;
        name  =n;
        info  =d;
        price =np;
        effect=e;
        apply =u;
    }

    public Item(Item m){
        index=m.index;
        kind  =m.kind;
        menu  =m.menu;
        equip =m.equip;
        count =m.count;
        value =m.value;
        name  =m.name;
        info  =m.info;
        price =m.price;
        effect=m.effect;
        apply =m.apply;
    }

    public Item(){
        index=0;
        kind =0;
        name =null;
        info =null;
        price=0;
        effect =null;
        apply =null;
    }
}
