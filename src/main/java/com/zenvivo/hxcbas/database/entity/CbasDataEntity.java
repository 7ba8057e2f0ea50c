package com.zenvivo.hxcbas.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Objects;

@Entity(tableName = "tb_cbas_data")
public final class CbasDataEntity {
  /**
   * Boxed so a row can be built with a null id, which Room replaces with a generated key on
   * insert.
   */
  @PrimaryKey(
      autoGenerate = true
  )
  private Integer id;

  private final int type;

  private final String content;

  private final long time;

  public final long getTime() {
    return this.time;
  }

  public CbasDataEntity(Integer id, int type, String content, long time) {
    super();
    this.id = id;
    this.type = type;
    this.content = content;
    this.time = time;
  }

  public final Integer getId() {
    return this.id;
  }

  public final int getType() {
    return this.type;
  }

  public final String getContent() {
    return this.content;
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof CbasDataEntity) {
        CbasDataEntity that = (CbasDataEntity) other;
        // Because id is compared, an unsaved entity with a null id never equals its stored copy.
        if (Objects.equals(this.id, that.id) && this.type == that.type && Objects
            .equals(this.content, that.content) && this.time == that.time) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  /**
   * A 31-multiplier hash over id, type, content and time. For example, id null, type 2, content
   * null and time 5 give 0, then 2, then 62, then 62*31+5 = 1927.
   */
  public int hashCode() {
    Integer currentId = this.id;
    int result = currentId != null ? currentId.hashCode() : 0;
    result = result * 31 + this.type;
    int prefix = result * 31;
    String currentContent = this.content;
    return ((prefix + (currentContent != null ? currentContent.hashCode() : 0)) * 31 + Long.valueOf(this.time)
        .hashCode());
  }

  @Override
  public String toString() {
    return "HxCbasDataEntity(id=" + this.id + ", type=" + this.type + ", content=" + this.content
        + ", time=" + this.time + ")";
  }
}
