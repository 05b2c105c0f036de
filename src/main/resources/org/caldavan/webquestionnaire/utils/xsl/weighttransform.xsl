<?xml version="1.0" encoding="UTF-8"?>
<!-- Weight question: a header row with the left extreme over level 1 and the right extreme over
     the last level, then a row per weight row with its label and one radio button per level 1 to
     'Number of levels', named id, a literal \n, then the row. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:include href="question.xsl" />

  <xsl:template match="object" mode="answers">
    <xsl:variable name="levels" select="number(normalize-space(notebook/chapter/attribute[@name='Number of levels']))" />
    <table>
      <tr>
        <td />
        <xsl:call-template name="levels">
          <xsl:with-param name="levels" select="$levels" />
          <xsl:with-param name="left" select="normalize-space(notebook/chapter/attribute[@name='Left extreme value'])" />
          <xsl:with-param name="right" select="normalize-space(notebook/chapter/attribute[@name='Right extreme value'])" />
        </xsl:call-template>
      </tr>
      <xsl:for-each select="notebook/chapter/attribute[@name='Weight rows']/value/row">
        <xsl:variable name="row" select="normalize-space(attribute[@name='Question']/value)" />
        <tr>
          <td><div><xsl:value-of select="$row" /></div></td>
          <xsl:call-template name="levels">
            <xsl:with-param name="levels" select="$levels" />
            <xsl:with-param name="name" select="concat($id, '\n', $row)" />
          </xsl:call-template>
        </tr>
      </xsl:for-each>
    </table>
  </xsl:template>

  <!-- one cell per level: a radio button when a name is given, else the extremes' labels -->
  <xsl:template name="levels">
    <xsl:param name="level" select="1" />
    <xsl:param name="levels" />
    <xsl:param name="name" />
    <xsl:param name="left" />
    <xsl:param name="right" />
    <xsl:if test="$level &lt;= $levels">
      <td>
        <xsl:choose>
          <xsl:when test="$name"><input type="radio" name="{$name}" value="{$level}" /></xsl:when>
          <xsl:when test="$level = 1"><xsl:value-of select="$left" /></xsl:when>
          <xsl:when test="$level = $levels"><xsl:value-of select="$right" /></xsl:when>
        </xsl:choose>
      </td>
      <xsl:call-template name="levels">
        <xsl:with-param name="level" select="$level + 1" />
        <xsl:with-param name="levels" select="$levels" />
        <xsl:with-param name="name" select="$name" />
        <xsl:with-param name="left" select="$left" />
        <xsl:with-param name="right" select="$right" />
      </xsl:call-template>
    </xsl:if>
  </xsl:template>
</xsl:stylesheet>
