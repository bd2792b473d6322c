/*
 * Value of note id, plant id and bed id that NoteViewModel compares so it can skip repeated loads;
 * equals and hashCode both use all three fields.
 */
package com.brinebex.gardroid.note.detail;

public class NoteRequest {
  private long noteId;
  private long myPlantId;
  private long bedId;

  public NoteRequest(long noteId, long myPlantId, long bedId) {
    this.noteId = noteId;
    this.myPlantId = myPlantId;
    this.bedId = bedId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    NoteRequest that = (NoteRequest) o;

    return noteId == that.noteId
        && myPlantId == that.myPlantId
        && bedId == that.bedId;
  }

  public long getBedId() {
    return bedId;
  }

  public long getMyPlantId() {
    return myPlantId;
  }

  public long getNoteId() {
    return noteId;
  }

  @Override
  public int hashCode() {
    // Folds each 64-bit id into 32 bits by XORing its high and low halves, as Long.hashCode does,
    // then combines the three with factor 31.
    int result = (int) (noteId ^ (noteId >>> 32));
    result = 31 * result + (int) (myPlantId ^ (myPlantId >>> 32));
    result = 31 * result + (int) (bedId ^ (bedId >>> 32));
    return result;
  }
}
