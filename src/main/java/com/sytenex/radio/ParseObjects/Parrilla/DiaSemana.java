/*
 * Serializable Gson model of one day's schedule, wrapping a ProgramasDiaSemana and offering
 * lookups that find a program's position in its item list by id or by hora.
 */
package com.sytenex.radio.ParseObjects.Parrilla;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DiaSemana implements Serializable{

    @SerializedName("programas")
    private ProgramasDiaSemana programas;

    public ProgramasDiaSemana getProgramas() {
        return programas;
    }

    public void setProgramas(ProgramasDiaSemana programas) {
        this.programas = programas;
    }

    /**
     * Returns null, not an empty list, when the programas object is absent.
     */
    public List<ItemDiaSemana> getItems(){
        List<ItemDiaSemana> result = null;
        if(programas != null){
            result = programas.getItems();
        }
        return result;
    }

    /**
     * Linear scan that stops at the first match, so duplicates give the lowest index: for ids a,
     * b, b and the id b the result is 1. Returns -1 for a null argument, missing or empty items,
     * or no match; items with a null id are skipped.
     */
    public int getIndexForItemWithId(String id){
        int result = -1;
        if(id != null){
            if(programas != null
                    && programas.getItems() != null
                    && programas.getItems().size() > 0){

                for(int i=0; i<programas.getItems().size() && result == -1; i++){
                    ItemDiaSemana item = programas.getItems().get(i);
                    if(item.getId() != null && item.getId().equals(id)){
                        result = i;
                    }
                }
            }
        }

        return result;
    }


    /**
     * Same scan as getIndexForItemWithId but comparing hora by exact string equality, so the
     * formats must match character for character.
     */
    public int getIndexForItemWithHora(String hora){
        int result = -1;
        if(hora != null){
            if(programas != null
                    && programas.getItems() != null
                    && programas.getItems().size() > 0){

                for(int i=0; i<programas.getItems().size() && result == -1; i++){
                    ItemDiaSemana item = programas.getItems().get(i);
                    if(item.getHora() != null && item.getHora().equals(hora)){
                        result = i;
                    }
                }
            }
        }

        return result;
    }
}
